/*
 * Fills an outer list of latest-station sections. Each row has a header and a nested horizontal
 * ListLatest of its stations. A station tap goes to MainActivity.thisA.showInter with its
 * position, the list and the tag "latest". The header opens StationActivity for the "latest" list.
 * The station list of the most recently bound section stays in a field that the click lambda and
 * getID share.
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
import com.belteria.online.radio.adapters.sectionitems.ListLatest;
import com.belteria.online.radio.fragments.FragmentMain;
import com.belteria.online.radio.interfaces.RecyclerClickListener;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.item.sectionitems.ItemLatestSection;

import java.util.ArrayList;

public class AdapterLatest extends RecyclerView.Adapter<AdapterLatest.ItemRowHolder> {

    private ArrayList<ItemLatestSection> sections;
    private Context mContext;
    /**
     * Overwritten on each bind. Both the click lambda and getID read it when they are called, so
     * they use the list of the section bound last.
     */
    private ArrayList<ItemStation> latestStations;
    private ListLatest latestList;

    public AdapterLatest(Context context, ArrayList<ItemLatestSection> sectionList) {
        this.sections = sectionList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the root layout params of item_latest_section are not
        // resolved against this RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_latest_section, null);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder itemRowHolder, int i) {
        final String sectionName = sections.get(i).getHeaderTitle();
        String subTitle = sections.get(i).getHeaderSubTitle();

        latestStations = sections.get(i).getAllItemsInSection();

        itemRowHolder.itemTitle.setText(sectionName);
        itemRowHolder.itemSubTitle.setText(subTitle);

        // The cast selects RecyclerClickListener as the lambda's type. A new inner adapter per
        // bind keeps recycled rows in step with their section.
        latestList = new ListLatest(mContext, latestStations, (RecyclerClickListener) position -> MainActivity.thisA.showInter(position, latestStations, "latest"));

        // Horizontal, non-reversed layout, with nested scrolling off so its scrolls are not passed
        // to the outer list.
        itemRowHolder.recycler_view_list.setHasFixedSize(true);
        itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        itemRowHolder.recycler_view_list.setAdapter(latestList);
        itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);

        itemRowHolder.openLatest.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.thisA, StationActivity.class);
            // The header title of FragmentMain.latestSection is passed with " ›" stripped, so
            // "Latest ›" becomes "Latest". latestSection must be initialised before the tap.
            intent.putExtra("name", FragmentMain.latestSection.getHeaderTitle().replace(" \u203A", ""));
            // cat_id and image both carry "latest", the same tag passed to showInter above.
            intent.putExtra("cat_id", "latest");
            intent.putExtra("image", "latest");
            MainActivity.thisA.startActivity(intent);
            MainActivity.thisA.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });
    }

    /**
     * Returns the id of the station at index id in the last bound list. It throws before the first
     * bind or when the index is out of range.
     */
    public String getID(int id) {
        ItemStation message = latestStations.get(id);
        return message.getId();
    }

    @Override
    public int getItemCount() {
        // A null section list counts as zero rows.
        return (null != sections ? sections.size() : 0);
    }


    /**
     * Holds the views of one latest section row.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle;
        protected TextView itemSubTitle;
        protected RecyclerView recycler_view_list;
        protected RelativeLayout openLatest;

        public ItemRowHolder(View view) {
            super(view);

            this.itemTitle = view.findViewById(R.id.itemTitle);
            this.itemSubTitle = view.findViewById(R.id.itemSubTitle);
            this.recycler_view_list = view.findViewById(R.id.recycler_view_list);
            this.openLatest = view.findViewById(R.id.openLatestActivity);

        }
    }
}
