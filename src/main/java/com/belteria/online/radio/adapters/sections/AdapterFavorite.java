/*
 * Fills an outer list of favorite-station sections, each with a header and a nested horizontal
 * ListFavorite of its stations. A tap on a station sends its position, the station list and the
 * tag "favorite" to MainActivity.thisA.showInter. A tap on the header opens StationActivity for
 * the "favorite" list. The station list of the last bound section stays in a field that the click
 * lambda and getID read.
 */
package com.belteria.online.radio.adapters.sections;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteria.online.radio.R;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.activity.StationActivity;
import com.belteria.online.radio.adapters.sectionitems.ListFavorite;
import com.belteria.online.radio.fragments.FragmentMain;
import com.belteria.online.radio.interfaces.RecyclerClickListener;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.item.sectionitems.ItemFavoriteSection;

import java.util.ArrayList;

public class AdapterFavorite extends RecyclerView.Adapter<AdapterFavorite.ItemRowHolder> {

    private ArrayList<ItemFavoriteSection> sections;
    private Context mContext;
    /**
     * Replaced on every bind. The click lambda reads this field when the click happens, not when
     * it was created, so it sees the list of whichever section was bound last.
     */
    private ArrayList<ItemStation> favoriteStations;
    private ListFavorite favoriteList;



    public AdapterFavorite(Context context, ArrayList<ItemFavoriteSection> sectionList) {
        this.sections = sectionList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the root layout params of item_favorite_section are not
        // resolved against this RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favorite_section, null);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder itemRowHolder, int i) {
        final String sectionName = sections.get(i).getHeaderTitle();
        String subTitle = sections.get(i).getHeaderSubTitle();

        favoriteStations = sections.get(i).getAllItemsInSection();

        itemRowHolder.itemTitle.setText(sectionName);
        itemRowHolder.itemSubTitle.setText(subTitle);

        // The cast gives the lambda RecyclerClickListener as its target type, and showInter gets
        // the tag "favorite" for this list.
        favoriteList = new ListFavorite(mContext, favoriteStations, (RecyclerClickListener) position -> MainActivity.thisA.showInter(position, favoriteStations, "favorite"));

        // Nested list scrolls horizontally, not reversed, and does not pass nested scrolls to its
        // parent.
        itemRowHolder.recycler_view_list.setHasFixedSize(true);
        itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        itemRowHolder.recycler_view_list.setAdapter(favoriteList);
        itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);

        itemRowHolder.openFavorite.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.thisA, StationActivity.class);
            // The title of FragmentMain.favoriteSection is passed with its " ›" suffix removed, so
            // "Favorites ›" becomes "Favorites". favoriteSection must be set before the click.
            intent.putExtra("name", FragmentMain.favoriteSection.getHeaderTitle().replace(" \u203A", ""));
            // The same "favorite" value goes in both cat_id and image, matching the tag given to
            // showInter.
            intent.putExtra("cat_id", "favorite");
            intent.putExtra("image", "favorite");
            MainActivity.thisA.startActivity(intent);
            MainActivity.thisA.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView.Adapter, which gives NO_ID unless stable ids are supplied.
        return super.getItemId(position);
    }

    /**
     * Looks up the station at index id in the last bound section's list and returns its id. It
     * throws if no section has been bound yet or if the index is out of range.
     */
    public String getID(int id) {
        ItemStation message = favoriteStations.get(id);
        return message.getId();
    }

    @Override
    public int getItemCount() {
        // A null section list counts as zero rows.
        return (null != sections ? sections.size() : 0);
    }


    /**
     * Holds the views of one favorite section row.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle;
        protected TextView itemSubTitle;
        protected RecyclerView recycler_view_list;
        protected RelativeLayout openFavorite;

        public ItemRowHolder(View view) {
            super(view);

            this.itemTitle = view.findViewById(R.id.itemTitle);
            this.itemSubTitle = view.findViewById(R.id.itemSubTitle);
            this.recycler_view_list = view.findViewById(R.id.recycler_view_list);
            this.openFavorite = view.findViewById(R.id.openFavoriteActivity);

        }
    }
}
