/*
 * Renders a vertical list of preset sections, each row showing a header title, a subtitle and a
 * horizontal list of ItemPreset entries drawn by ListPresets. Apart from the holder it keeps no
 * per-row state. The child adapter is created locally on every bind, and no click callback is
 * passed to it.
 */
package com.belteria.online.radio.adapters.sections;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteria.online.radio.R;
import com.belteria.online.radio.adapters.sectionitems.ListPresets;
import com.belteria.online.radio.item.ItemPreset;
import com.belteria.online.radio.item.sectionitems.ItemPresetSection;

import java.util.ArrayList;

public class AdapterPresets extends RecyclerView.Adapter<AdapterPresets.ItemRowHolder> {

    /**
     * May be null; getItemCount then reports zero rows.
     */
    private ArrayList<ItemPresetSection> sections;
    private Context mContext;

    public AdapterPresets(Context context, ArrayList<ItemPresetSection> sectionsList) {
        mContext = context;
        sections = sectionsList;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_presets_section, null);
        return new ItemRowHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, final int position) {

        final String sectionName = sections.get(position).getHeaderTitle();
        final String sectionSub = sections.get(position).getHeaderSubTitle();

        // The section's item list goes straight to the child adapter, so the child shows whatever
        // that list holds at bind time.
        final ArrayList<ItemPreset> singleSectionItems = sections.get(position).getAllItemsInSection();

        holder.itemTitle.setText(sectionName);
        holder.itemSubTitle.setText(sectionSub);

        // A new adapter and horizontal layout manager on each bind keep a recycled holder from
        // showing another section's presets.
        ListPresets stationListAdapter = new ListPresets(mContext, singleSectionItems);
        holder.recycler_view_list.setHasFixedSize(true);
        holder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.recycler_view_list.setAdapter(stationListAdapter);
        // With nested scrolling off, vertical drags go to the outer list and the child list only
        // scrolls sideways.
        holder.recycler_view_list.setNestedScrollingEnabled(false);
        holder.openCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        if (sections != null)
            return sections.size();
        else
            return 0;
    }

    /**
     * Caches the title views, the nested list and the openCategoryActivity area for one inflated
     * row.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle, itemSubTitle;
        protected RecyclerView recycler_view_list;
        protected RelativeLayout openCategory;

        public ItemRowHolder(View itemView) {
            super(itemView);

            this.itemTitle = itemView.findViewById(R.id.itemTitle);
            this.itemSubTitle = itemView.findViewById(R.id.itemSubTitle);
            this.recycler_view_list = itemView.findViewById(R.id.recycler_view_list);
            this.openCategory = itemView.findViewById(R.id.openCategoryActivity);

        }
    }

}
