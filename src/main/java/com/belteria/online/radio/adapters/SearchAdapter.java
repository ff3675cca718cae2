/*
 * Shows a searchable list of stations in a RecyclerView, every row bound the same way: name,
 * category, view count, rating, artwork and, when the setting allows it, the current track. A row
 * tap hides the keyboard and passes the row's current position to the RecyclerClickListener.
 * SearchFilter narrows the rows by case-insensitive name match over allStations. It publishes the
 * result into arrayList, which binding, getItemCount and getID read. The option button is hidden
 * on every bind, though a popup listener showing station details is still attached to it.
 */
package com.belteria.online.radio.adapters;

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
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.interfaces.RecyclerClickListener;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.utils.SharedPref;

import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    public Context context;
    /**
     * The list currently shown; replaced by each published filter result.
     */
    ArrayList<ItemStation> arrayList;
    /**
     * The complete list that filtering always starts from.
     */
    private ArrayList<ItemStation> allStations;
    private SearchFilter filter;
    private String type;
    private RecyclerClickListener recyclerClickListener;

    /**
     * Both list fields take the same list reference; type is only stored on the instance.
     */
    public SearchAdapter(Context context, ArrayList<ItemStation> stations, RecyclerClickListener recyclerClickListener, String type) {
        arrayList = stations;
        allStations = stations;
        this.context = context;
        this.type = type;
        this.recyclerClickListener = recyclerClickListener;
    }
    @Override
    @NonNull
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
        return new SearchViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(@NonNull final SearchViewHolder viewHolder, int i) {
        final ItemStation item = arrayList.get(i);
        String track = item.getTrack();
        // rateAvg must parse as a float, e.g. "3.0" gives three stars; null or non-numeric text
        // throws while binding.
        final float rate = Float.parseFloat(item.rateAvg);
        viewHolder.ratingBar.setRating(rate);
        viewHolder.name.setText(item.getName());
        viewHolder.cats.setText(item.getCats());
        viewHolder.totalViews.setText(item.getTotalViews());
        // The track line shows only when the setting is on and the track is not a single space,
        // which marks a station with no track data; both visibility cases are set because holders
        // are recycled.
        if (SharedPref.checkSettings(context, SharedPref.PREF_TRACKS_FOR_STATIONS) && !track.equals(" ")){
            viewHolder.track.setText(item.getTrack());
            viewHolder.track.setVisibility(View.VISIBLE);
        } else {
            viewHolder.track.setVisibility(View.GONE);
        }
        // Artwork is loaded through the application context of the static main activity, with a
        // gradient drawable when loading fails.
        Glide.with(MainActivity.thisA.getApplicationContext())
                .load(item.getIconUrl())
                .crossFade(700)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .error(R.drawable.gradient_5)
                .into(viewHolder.iconUrl);
        viewHolder.optionButton.setVisibility(View.GONE);
        viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The position is taken when the menu opens, and each menu item reads arrayList at
                // that index when chosen.
                final int index = viewHolder.getAdapterPosition();
                PopupMenu popup = new PopupMenu(context, viewHolder.optionButton);
                popup.getMenuInflater().inflate(R.menu.activity_station, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_add_song:
                                // The three menu entries toast the station's id, description and
                                // average rating respectively.
                                Toast.makeText(MainActivity.thisA.context, arrayList.get(index).getId(), Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.popup_add_song1:
                                Toast.makeText(MainActivity.thisA.context, arrayList.get(index).getDescription(), Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.popup_add_song2:
                                Toast.makeText(MainActivity.thisA.context, arrayList.get(index).getRateAvg(), Toast.LENGTH_SHORT).show();
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.hideKeyboard(MainActivity.thisA);
                } catch (Exception e){
                    e.printStackTrace();
                }
                // The position comes from the holder at click time, so it matches the filtered
                // list that getID reads.
                recyclerClickListener.onClick( viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the current filtered list, not of allStations.
        return arrayList.size();
    }

    public String getID(int position) {
        return arrayList.get(position).getId();
    }

    /**
     * Lazily creates one filter and reuses it for all searches.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new SearchFilter();
        }
        return filter;
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the item id, so ids follow the row's place in the current list.
        return i;
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    final class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        protected TextView track;
        TextView totalViews;
        TextView totalRate;
        TextView cats;
        RoundedImageView iconUrl;
        ImageView optionButton;
        MaterialRatingBar ratingBar;
        SearchViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.textView_songname);
            totalRate = v.findViewById(R.id.textView_totalrate_songlist);
            cats = v.findViewById(R.id.textView_catname);
            iconUrl = v.findViewById(R.id.imageView_songlist);
            optionButton = v.findViewById(R.id.imageView_option_songlist);
            ratingBar = v.findViewById(R.id.ratingBar_songlist);
            totalViews = v.findViewById(R.id.textView_views);
            track = v.findViewById(R.id.textView_track);
        }
    }

    final class SearchFilter extends Filter {
        private SearchFilter() {}

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Lowercasing both sides makes the match case-insensitive; e.g. "jazz" matches "Smooth
            // Jazz".
            CharSequence filterString = charSequence.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // A non-empty query keeps, in original order, every station whose lowercased name
            // contains it.
            if (filterString.toString().length() > 0) {
                ArrayList<ItemStation> filteredData = new ArrayList<>();
                ItemStation item;
                for (int i = 0, l = allStations.size(); i < l; i++) {
                    item = allStations.get(i);
                    String name = item.getName();
                    String lowerName = name.toLowerCase();
                    if (lowerName.contains(filterString)) {
                        filteredData.add(allStations.get(i));
                    }
                }
                results.count = filteredData.size();
                results.values = filteredData;
            } else {
                synchronized (this) {
                    // An empty query returns allStations itself, which restores the unfiltered
                    // view.
                    results.values = allStations;
                    results.count = allStations.size();
                }
            }
            return results;
        }
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Runs on the UI thread; the cast takes the list built in performFiltering and all
            // rows are redrawn.
            arrayList = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }
}
