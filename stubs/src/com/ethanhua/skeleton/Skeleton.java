// Stand-in for the Skeleton library: while shown, the RecyclerView holds `count` rows of the placeholder
// layout in the given colour; hide() puts back the adapter the skeleton was bound with. No shimmer animation.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class Skeleton {
    public static Builder bind(RecyclerView recyclerView) {
        return new Builder(recyclerView);
    }

    public static class Builder implements SkeletonScreen {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter actualAdapter;
        private int count = 10;
        private int layoutRes;
        private int colorRes;

        Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder adapter(RecyclerView.Adapter adapter) {
            this.actualAdapter = adapter;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            return this;
        }

        public Builder angle(int angle) {
            return this;
        }

        public Builder color(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public Builder frozen(boolean frozen) {
            return this;
        }

        public Builder duration(int duration) {
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public Builder load(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public SkeletonScreen show() {
            recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View row = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
                    if (colorRes != 0) {
                        row.setBackgroundColor(ContextCompat.getColor(parent.getContext(), colorRes));
                    }
                    return new RecyclerView.ViewHolder(row) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                }

                @Override
                public int getItemCount() {
                    return count;
                }
            });
            return this;
        }

        @Override
        public void hide() {
            recyclerView.setAdapter(actualAdapter);
        }
    }
}
