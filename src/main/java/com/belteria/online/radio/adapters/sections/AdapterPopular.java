/*
 * Renders a vertical list of popular-station sections, each row showing a header title, a subtitle
 * and its own horizontal list of stations drawn by ListPopular. Binding a row wires two clicks.
 * Tapping a station hands that row's station list and the tapped index to
 * MainActivity.thisA.showInter with the tag "popular". Tapping the row's open area starts
 * StationActivity for the "popular" category. The adapter also keeps the last bound row's stations
 * in a field so getID can map an index to a station id.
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
import com.belteria.online.radio.adapters.sectionitems.ListPopular;
import com.belteria.online.radio.fragments.FragmentMain;
import com.belteria.online.radio.interfaces.RecyclerClickListener;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.item.sectionitems.ItemPopularSection;

import java.util.ArrayList;

public class AdapterPopular extends RecyclerView.Adapter<AdapterPopular.ItemRowHolder> {

    /**
     * Section list shared with the caller; it may be null, in which case the adapter reports zero
     * rows.
     */
    private ArrayList<ItemPopularSection> sections;
    private Context mContext;
    /**
     * Replaced on every bind, so it refers to the child adapter of whichever row was bound last,
     * not to any particular visible row.
     */
    private ListPopular stationListAdapter;
    private ArrayList<ItemStation> currentStations;

    public AdapterPopular(Context context, ArrayList<ItemPopularSection> sectionsList) {
        mContext = context;
        sections = sectionsList;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popular_section, null);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, final int position) {

        final String sectionName = sections.get(position).getHeaderTitle();
        final String sectionSub = sections.get(position).getHeaderSubTitle();

        // The click handler below keeps this row's own stations. The shared field is read by getID
        // and holds the most recently bound section.
        final ArrayList<ItemStation> stations = sections.get(position).getAllItemsInSection();
        currentStations = stations;

        holder.itemTitle.setText(sectionName);
        holder.itemSubTitle.setText(sectionSub);

        // Inside this listener, position is the tapped station's index within the horizontal list
        // and shadows the outer row position; tapping the third station passes 2 along with this
        // row's list.
        stationListAdapter = new ListPopular(mContext, stations, new RecyclerClickListener() {
            @Override
            public void onClick(int position) {
                MainActivity.thisA.showInter(position, stations, "popular");
            }
        });

        // Each bind gives the child list a fresh horizontal LinearLayoutManager and adapter, so a
        // recycled holder never keeps showing the previous row's stations.
        holder.recycler_view_list.setHasFixedSize(true);
        holder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.recycler_view_list.setAdapter(stationListAdapter);
        // Disabling nested scrolling leaves vertical scrolling to the outer list while the child
        // list only scrolls sideways.
        holder.recycler_view_list.setNestedScrollingEnabled(false);

        holder.openPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_popular = new Intent(MainActivity.thisA, StationActivity.class);
                // The screen title comes from FragmentMain.popularSection, not from the section
                // bound here, and the " ›" header suffix is removed.
                intent_popular.putExtra("name", FragmentMain.popularSection.getHeaderTitle().replace(" ›", ""));
                // Both cat_id and image carry the fixed key "popular" rather than an id taken from
                // the bound section.
                intent_popular.putExtra("cat_id", "popular");
                intent_popular.putExtra("image", "popular");
                MainActivity.thisA.startActivity(intent_popular);
                // overridePendingTransition is called right after startActivity so the slide
                // animations apply to this transition.
                MainActivity.thisA.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, whose implementation returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    /**
     * Throws if no row has been bound yet, while currentStations is still null, or if pos lies
     * outside the last bound section's station list.
     */
    public String getID(int pos) {
        return currentStations.get(pos).getId();
    }

    @Override
    public int getItemCount() {
        if (sections != null)
            return sections.size();
        else
            return 0;
    }

    /**
     * Holds the header texts, the nested station list and the clickable area that opens the full
     * popular screen, looked up once per inflated row.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle, itemSubTitle;
        protected RecyclerView recycler_view_list;
        protected RelativeLayout openPopular;

        public ItemRowHolder(View itemView) {
            super(itemView);

            this.itemTitle = itemView.findViewById(R.id.itemTitle);
            this.itemSubTitle = itemView.findViewById(R.id.itemSubTitle);
            this.recycler_view_list = itemView.findViewById(R.id.recycler_view_list);
            this.openPopular = itemView.findViewById(R.id.openPopularActivity);
        }
    }

}
