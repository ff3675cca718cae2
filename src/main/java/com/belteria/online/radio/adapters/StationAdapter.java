/*
 * Displays a list of radio stations in a RecyclerView and lets the list be narrowed by station
 * name. Each row shows the station's rating, name, categories, view count, optional current track
 * and icon, and row taps go to a RecyclerClickListener as an adapter position. StationFilter
 * builds a new list from allStations, and publishResults swaps that list into arrayList. Binding,
 * getID and the popup menu all index arrayList, so they read whatever list the last filter pass
 * published.
 */
package com.belteria.online.radio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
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
import com.belteria.online.radio.utils.SharedPref;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> {

    /**
     * Rows currently shown. Each filter result replaces this list, so an index here may not match
     * the same index in allStations.
     */
    ArrayList<ItemStation> arrayList;
    private Context context;
    private String type;
    private RecyclerClickListener recyclerClickListener;
    private StationFilter filter;
    /**
     * Source list for every filter pass, set once in the constructor. It starts as the same list
     * object as arrayList.
     */
    private ArrayList<ItemStation> allStations;

    public StationAdapter(Context context, ArrayList<ItemStation> arrayList, RecyclerClickListener recyclerClickListener, String type) {
        this.arrayList = arrayList;
        this.allStations = arrayList;
        this.context = context;
        this.type = type;
        this.recyclerClickListener = recyclerClickListener;
    }

    @NonNull
    @Override
    public StationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item, viewGroup, false);
        return new StationViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull StationViewHolder holder, int i) {
        ItemStation s = arrayList.get(i);
        // rateAvg must hold text that Float.parseFloat accepts, otherwise binding throws
        // NumberFormatException.
        holder.ratingBar.setRating(Float.parseFloat(s.rateAvg));
        holder.name.setText(s.getName());
        // Categories arrive comma-separated; for example "Rock, Pop" is shown as "Rock • Pop".
        String content = s.getCats().replace(", ", " • ");
        holder.cats.setText(content);
        holder.totalViews.setText(s.getTotalViews());

        // The track line is shown only when the tracks setting is on and the track is not a single
        // space. The track must not be null, since equals is called on it.
        String track = s.getTrack();
        if (SharedPref.checkSettings(context, SharedPref.PREF_TRACKS_FOR_STATIONS) && (!track.equals(" "))) {
            holder.track.setText(s.getTrack());
            holder.track.setVisibility(View.VISIBLE);
        } else {
            holder.track.setVisibility(View.GONE);
        }

        // Glide caches the icon on disk and fades it in over 1000 ms. If the load fails, the row
        // shows the gradient drawable instead.
        Glide.with(this.context).load(s.getIconUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(1000)
                .centerCrop()
                .error(R.drawable.gradient_5)
                .into(holder.iconUrl);

        // The position is read at click time rather than taken from i, so it stays correct after
        // items move without a rebind.
        holder.itemView.setOnClickListener(view -> recyclerClickListener.onClick(holder.getAdapterPosition()));

        holder.optionButton.setVisibility(View.GONE);
        holder.optionButton.setOnClickListener(view -> {
            PopupMenu popupMenu = new PopupMenu(context, holder.optionButton);
            popupMenu.getMenuInflater().inflate(R.menu.activity_station, popupMenu.getMenu());

            // The position is taken when the menu opens and is shared by all three items. Each
            // item toasts one field of that station from arrayList.
            final int position = holder.getAdapterPosition();

            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.popup_add_song:
                        Toast.makeText(StationActivity.intentActivity.context, arrayList.get(position).getId(), Toast.LENGTH_SHORT).show();
                        return true;
                    case R.id.popup_add_song1:
                        Toast.makeText(StationActivity.intentActivity.context, arrayList.get(position).getDescription(), Toast.LENGTH_SHORT).show();
                        return true;
                    case R.id.popup_add_song2:
                        Toast.makeText(StationActivity.intentActivity.context, arrayList.get(position).getRateAvg(), Toast.LENGTH_SHORT).show();
                        return true;
                }
                // Menu ids that match no case are still reported as handled.
                return true;
            });
            popupMenu.show();
        });
    }

    /**
     * Indexes the currently shown list, so after filtering pos refers to the filtered rows.
     */
    public String getID(int pos) {
        return arrayList.get(pos).getId();
    }

    @Override
    public int getItemCount() {
        return this.arrayList.size();
    }

    /**
     * Created on the first request and reused, so every caller shares one StationFilter.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new StationFilter();
        }
        return filter;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    final class StationViewHolder extends RecyclerView.ViewHolder {
        TextView name, cats, totalViews, totalRate;
        RoundedImageView iconUrl;
        ImageView optionButton;
        protected TextView track;
        MaterialRatingBar ratingBar;

        /**
         * Each child view is looked up once here, so binding does not repeat findViewById.
         */
        StationViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.textView_songname);
            totalRate = view.findViewById(R.id.textView_totalrate_songlist);
            cats = view.findViewById(R.id.textView_catname);
            iconUrl = view.findViewById(R.id.imageView_songlist);
            optionButton = view.findViewById(R.id.imageView_option_songlist);
            ratingBar = view.findViewById(R.id.ratingBar_songlist);
            totalViews = view.findViewById(R.id.textView_views);
            track = view.findViewById(R.id.textView_track);
        }
    }

    final class StationFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing both the query and each name makes the match case-insensitive. The
            // constraint must not be null, or toString throws.
            constraint = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // For a non-empty query, keeps the stations whose name contains it, in their original
            // order. For example, "rock" keeps "Classic Rock" but not "Jazz FM".
            if (constraint.toString().length() > 0) {
                final List<ItemStation> list = allStations;

                int count = list.size();
                final ArrayList<ItemStation> nlist = new ArrayList<>();

                String filterableString;

                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i).getName();
                    if (filterableString.toLowerCase().contains(constraint)) {
                        nlist.add(allStations.get(i));
                    }
                }

                results.values = nlist;
                results.count = nlist.size();
            } else {
                // An empty query returns the whole source list, which restores the unfiltered
                // view.
                synchronized (this) {
                    results.values = allStations;
                    results.count = allStations.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. The cast holds because both branches of performFiltering
            // store an ArrayList of stations.
            arrayList = (ArrayList<ItemStation>) results.values;
            notifyDataSetChanged();
        }
    }
}
