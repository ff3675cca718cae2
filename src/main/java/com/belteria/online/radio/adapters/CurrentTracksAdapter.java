/*
 * Binds radio stations and their currently playing track into RecyclerView rows that show a
 * rating, a track or station name, categories, a view count and an icon. The adapter keeps a full
 * list and a shown list. A filter on station name replaces the shown list, and binding, the item
 * count, getID and the popup menu all read the shown one. A tap on a row passes the holder's
 * current adapter position to the RecyclerClickListener, which can turn it into a station id
 * through getID. A row's popup menu shows that station's id, description or average rating in a
 * toast.
 */
package com.belteria.online.radio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.belteria.online.radio.R;
import com.belteria.online.radio.activity.StationActivity;
import com.belteria.online.radio.interfaces.RecyclerClickListener;
import com.belteria.online.radio.item.ItemStation;

import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CurrentTracksAdapter extends RecyclerView.Adapter<CurrentTracksAdapter.TrackViewHolder> {
    private Context context;
    private String type;
    private TracksFilter filter;
    private RecyclerClickListener recyclerClickListener;
    /**
     * This is the full list that the filter searches, and it begins as the same object as
     * arrayList.
     */
    private ArrayList<ItemStation> allStations;
    /**
     * These are the rows on screen, which TracksFilter.publishResults swaps; the field is
     * package-private, so classes in this package can read it directly.
     */
    ArrayList<ItemStation> arrayList;

    public CurrentTracksAdapter(Context context, ArrayList<ItemStation> arrayList, RecyclerClickListener recyclerClickListener, String type) {
        this.arrayList = arrayList;
        this.allStations = arrayList;
        this.context = context;
        this.type = type;
        this.recyclerClickListener = recyclerClickListener;
    }

    @Override
    @NonNull
    public TrackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_current_tracks, parent, false);
        return new TrackViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull final TrackViewHolder holder, int position) {
        final ItemStation item = arrayList.get(position);
        // rateAvg must be text that Float.parseFloat accepts, such as "4.5", because any other
        // text throws a NumberFormatException while the row is bound.
        holder.ratingBar.setRating(Float.parseFloat(item.rateAvg));
        holder.name.setText(item.getTrack());
        // Category names arrive separated by commas, so "Pop, Rock" is shown as "Pop • Rock".
        holder.cats.setText(item.getCats().replace(", ", " \u2022 "));
        holder.totalViews.setText(item.getTotalViews());

        // A track value of a single space means no track, so the first line shows the station's
        // name and the second line is hidden instead of left blank.
        if (item.getTrack().equals(" ")) {
            holder.name.setText(item.getName());
            holder.track.setVisibility(View.GONE);
        } else {
            holder.track.setText(item.getName());
            holder.track.setVisibility(View.VISIBLE);
        }

        Glide.with(context)
                .load(item.getIconUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(1000)
                .centerCrop()
                .error(R.drawable.gradient_5)
                .into(holder.iconUrl);


        // The position is read at the moment of the tap rather than captured at bind time, so it
        // follows rows that have moved; while a row is being removed it can be
        // RecyclerView.NO_POSITION.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerClickListener.onClick(holder.getAdapterPosition());
            }
        });
        // The options button is hidden for every row, so its menu only opens if something makes
        // the button visible again.
        holder.optionsButton.setVisibility(View.GONE);
        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, holder.optionsButton);
                popupMenu.getMenuInflater().inflate(R.menu.activity_station, popupMenu.getMenu());
                // The position is captured when the menu opens, so all three menu entries read the
                // same row of the shown list.
                final int position = holder.getAdapterPosition();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_add_song:
                                // The toasts use the context held by
                                // StationActivity.intentActivity rather than the adapter's own
                                // context.
                                Toast.makeText(StationActivity.intentActivity.context, arrayList.get(position).getId(), Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.popup_add_song1:
                                Toast.makeText(StationActivity.intentActivity.context, arrayList.get(position).getDescription(), Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.popup_add_song2:
                                Toast.makeText(StationActivity.intentActivity.context, arrayList.get(position).getRateAvg(), Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // Returning true marks every menu click as handled, including ids that no
                        // case matches.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }


    public String getID(int pos) {
        return this.arrayList.get(pos).getId();
    }

    @Override
    public int getItemCount() {
        return this.arrayList.size();
    }


    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new TracksFilter();
        }
        return this.filter;
    }

    /**
     * Ids equal positions, so an id does not stay with a station when the filter changes which
     * stations are shown.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each child view is looked up once per inflated row, so binding only has to set values.
     */
    final class TrackViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView totalRate;
        TextView cats;
        RoundedImageView iconUrl;
        ImageView optionsButton;
        MaterialRatingBar ratingBar;
        TextView totalViews;
        protected TextView track;

        TrackViewHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.textView_songname);
            this.totalRate = view.findViewById(R.id.textView_totalrate_songlist);
            this.cats = view.findViewById(R.id.textView_catname);
            this.iconUrl = view.findViewById(R.id.imageView_songlist);
            this.optionsButton = view.findViewById(R.id.imageView_option_songlist);
            this.ratingBar = view.findViewById(R.id.ratingBar_songlist);
            this.totalViews = view.findViewById(R.id.textView_views);
            this.track = view.findViewById(R.id.textView_track);
        }
    }

    /**
     * Keeps stations whose lowercased name contains the lowercased query, and an empty query
     * restores the full list object. Per Android's Filter, filtering runs on a worker thread and
     * publishResults runs on the main thread.
     */
    final class TracksFilter extends Filter {
        @Override
        protected final FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (filterString.toString().length() > 0) {
                ArrayList<ItemStation> filteredItems = new ArrayList<>();
                int allStationsSize = allStations.size();
                for (int i = 0; i < allStationsSize; i++) {
                    // For example, the query "FM" becomes "fm" and keeps "Radio FM" and "fm Hits"
                    // but drops "Classic Rock".
                    if (allStations.get(i).getName().toLowerCase().contains(filterString)) {
                        filteredItems.add(allStations.get(i));
                    }
                }
                results.count = filteredItems.size();
                results.values = filteredItems;
            } else {
                synchronized (this) {
                    results.values = allStations;
                    results.count = allStations.size();
                }
            }
            return results;
        }

        @Override
        protected final void publishResults(CharSequence constraint, FilterResults results) {
            // Both filtering branches store an ArrayList<ItemStation>, so this unchecked cast
            // holds, and every row is redrawn because the whole list has been replaced.
            arrayList = (ArrayList<ItemStation>) results.values;
            notifyDataSetChanged();
        }
    }
}
