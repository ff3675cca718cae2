/*
 * Backs a RecyclerView of favourite stations and lets the list be narrowed by a name search. Each
 * row is drawn in one of three ways, picked by checking the id first and then lastUpdate. One is
 * an "add station" entry that opens AddStationActivity. One is a user-added station that shows no
 * rating or view counters and has a popup menu for deletion. The rest are ordinary stations that
 * report clicks to the RecyclerClickListener. FavoriteFilter builds a new list from allStations
 * and swaps it into arrayList, and binding, counting and getID all read whichever list arrayList
 * holds at that moment. The PREF_TRACKS_FOR_STATIONS setting only changes how ordinary stations
 * show their track line.
 */
package com.belteria.online.radio.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.auth.FirebaseAuth;
import com.makeramen.roundedimageview.RoundedImageView;
import com.belteria.online.radio.Constants;
import com.belteria.online.radio.R;
import com.belteria.online.radio.activity.AddStationActivity;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.async.AsyncUserStation;
import com.belteria.online.radio.interfaces.RecyclerClickListener;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.utils.SharedPref;

import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {
    public Context context;
    /**
     * The list the rows are drawn from; the filter replaces it, so positions used by binding,
     * getItemCount and getID are positions in the current filtered view.
     */
    private ArrayList<ItemStation> arrayList;
    /**
     * Unfiltered source list that every filter pass scans; it is never reassigned after
     * construction.
     */
    private ArrayList<ItemStation> allStations;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private FavoriteFilter filter;
    private RecyclerClickListener recyclerClickListener;

    /**
     * Both list fields are set to the same list object, so until a filter result is published, the
     * adapter shows exactly the caller's list, including any later changes the caller makes to it.
     */
    public FavoriteAdapter(Context context, ArrayList<ItemStation> stations, RecyclerClickListener recyclerClickListener, String type) {
        arrayList = stations;
        allStations = stations;
        this.context = context;
        this.recyclerClickListener = recyclerClickListener;
    }

    @Override
    @NonNull
    public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
        return new FavoriteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final FavoriteViewHolder viewHolder, int i) {
        // i indexes arrayList, so after filtering it refers to the filtered list, not to
        // allStations.
        final ItemStation item = arrayList.get(i);
        // Every row first gets this crossfaded load with a gradient fallback; user-station rows
        // start a second load into the same ImageView further down, with a different fallback
        // drawable.
        Glide.with(MainActivity.thisA.getApplicationContext())
                .load(item.getIconUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(700)
                .centerCrop()
                .error(R.drawable.gradient_5)
                .into(viewHolder.iconUrl);
        viewHolder.name.setText(item.getName());
        viewHolder.track.setText(item.getTrack());
        // Restores the layout's own track colour saved in the holder; a recycled holder may still
        // carry the asbestos colour set for a user-station row, and without this reset ordinary
        // rows would inherit it.
        viewHolder.track.setTextColor(viewHolder.trackColors);
        viewHolder.cats.setText(item.getCats());

        // rateAvg must be a numeric string, e.g. "4.5" gives four and a half stars; null or
        // non-numeric text makes Float.parseFloat throw during binding.
        viewHolder.ratingBar.setRating(Float.parseFloat(item.rateAvg));
        viewHolder.totalViews.setText(item.getTotalViews());
        // Every branch below sets the visibility of each optional view and replaces the click
        // listener, because holders are recycled between rows of different kinds.
        if (SharedPref.checkSettings(context, SharedPref.PREF_TRACKS_FOR_STATIONS)){
            // The add entry is recognised by this exact id, leading space included; such rows show
            // only name and track, and the whole row launches the add screen.
            if (item.getId().equals(" add_user_station")) {
                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.totalViews.setVisibility(View.GONE);
                viewHolder.totalViewsIcon.setVisibility(View.GONE);
                viewHolder.track.setVisibility(View.VISIBLE);
                viewHolder.cats.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            MainActivity.hideKeyboard(MainActivity.thisA);
                            // Started from the static main activity, not from this adapter's
                            // context, with the application id, version code and version name
                            // passed as extras.
                            Intent addstation = new Intent(MainActivity.thisA, AddStationActivity.class);
                            addstation.putExtra("app_application_id", "com.belteria.online.radio");
                            addstation.putExtra("app_version_code", 119);
                            addstation.putExtra("app_version_name", "2.5.4");
                            MainActivity.thisA.startActivity(addstation);
                        } catch (Exception e) {
                            // Any failure in hiding the keyboard or starting the activity is only
                            // printed, so the tap silently does nothing.
                            e.printStackTrace();
                        }
                    }
                });
                // Hidden so a recycled holder does not keep a user-station menu button on the add
                // entry.
                viewHolder.optionButton.setVisibility(View.GONE);
            } else if (item.getLastUpdate().equals("userstation")) {
                // Load image
                Glide.with(MainActivity.thisA.getApplicationContext())
                        .load(item.getIconUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .error(R.drawable.bg_default_album_art)
                        .into(viewHolder.iconUrl);

                // Rows with lastUpdate "userstation" are user-added stations: category shown,
                // rating and view counters hidden, and a delete menu on the option button.
                viewHolder.cats.setVisibility(View.VISIBLE);

                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.totalViews.setVisibility(View.GONE);
                viewHolder.totalViewsIcon.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            MainActivity.hideKeyboard(MainActivity.thisA);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        // The position is read at click time rather than taken from i, so after
                        // filtering or reordering the listener gets the row's current index in
                        // arrayList.
                        recyclerClickListener.onClick( viewHolder.getAdapterPosition());
                    }
                });

                // Get track
                if (item.getTrack().equals("default")) {
                    // A track of "default" hides the line; any other value is shown in the
                    // asbestos colour, which the reset near the top of this method undoes on
                    // reuse.
                    viewHolder.track.setVisibility(View.GONE);
                } else {
                    viewHolder.track.setVisibility(View.VISIBLE);
                    viewHolder.track.setTextColor(MainActivity.thisA.getApplicationContext().getResources().getColor(R.color.asbestos));
                }

                viewHolder.optionButton.setVisibility(View.VISIBLE);
                viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The id is copied into a local here because inside onMenuItemClick the
                        // name item refers to the MenuItem parameter, not to the station.
                        final String userstation_id = item.getId();
                        // Wrapping the button's context in the PopupMenu style themes the popup
                        // without changing the row's own theme.
                        Context wrapper = new ContextThemeWrapper(viewHolder.optionButton.getContext(), R.style.PopupMenu);
                        PopupMenu popup = new PopupMenu(wrapper, viewHolder.optionButton);
                        popup.getMenuInflater().inflate(R.menu.fragment_fav_userstation, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.popup_delUserStation:
                                        // Deletion needs a signed-in Firebase user; with none, the
                                        // click is still consumed (true is returned) but nothing
                                        // happens.
                                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                            // The shared static context is set before the task is
                                            // started.
                                            Constants.context = MainActivity.thisA;
                                            String token = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                            // The request goes through AsyncUserStation with the
                                            // station id and the user's uid as query parameters;
                                            // nothing in this adapter removes the row or notifies
                                            // a change after it.
                                            new AsyncUserStation().execute("https://radio-apps.example/api/userstation?del=" + userstation_id + "&token=" + token);
                                        }
                                        break;
                                }
                                return true;
                            }
                        });
                        popup.show();
                    }
                });
            } else {
                // A single-space track means no track data, so a fixed label is shown in its
                // place.
                if (item.getTrack().equals(" ")) viewHolder.track.setText("Эфир радиостанции");
                viewHolder.track.setVisibility(View.VISIBLE);
                viewHolder.optionButton.setVisibility(View.GONE);
                viewHolder.cats.setVisibility(View.VISIBLE);
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.totalViews.setVisibility(View.VISIBLE);
                viewHolder.totalViewsIcon.setVisibility(View.VISIBLE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            MainActivity.hideKeyboard(MainActivity.thisA);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        // Same click handling as user-station rows: the keyboard is hidden, then
                        // the current position is passed to the listener.
                        recyclerClickListener.onClick( viewHolder.getAdapterPosition());
                    }
                });
            }
        } else {
            // With the setting off, add entries and user-station rows are handled as above; only
            // ordinary stations differ, having their track line hidden.
            if (item.getId().equals(" add_user_station")) {
                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.totalViews.setVisibility(View.GONE);
                viewHolder.totalViewsIcon.setVisibility(View.GONE);
                viewHolder.track.setVisibility(View.VISIBLE);
                viewHolder.cats.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            MainActivity.hideKeyboard(MainActivity.thisA);
                            Intent addstation = new Intent(MainActivity.thisA, AddStationActivity.class);
                            addstation.putExtra("app_application_id", "com.belteria.online.radio");
                            addstation.putExtra("app_version_code", 119);
                            addstation.putExtra("app_version_name", "2.5.4");
                            MainActivity.thisA.startActivity(addstation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                viewHolder.optionButton.setVisibility(View.GONE);
            } else if (item.getLastUpdate().equals("userstation")) {
                // Load image
                Glide.with(MainActivity.thisA.getApplicationContext())
                        .load(item.getIconUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .error(R.drawable.bg_default_album_art)
                        .into(viewHolder.iconUrl);

                viewHolder.cats.setVisibility(View.VISIBLE);

                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.totalViews.setVisibility(View.GONE);
                viewHolder.totalViewsIcon.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            MainActivity.hideKeyboard(MainActivity.thisA);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        recyclerClickListener.onClick( viewHolder.getAdapterPosition());
                    }
                });

                // Get track
                if (item.getTrack().equals("default")) {
                    viewHolder.track.setVisibility(View.GONE);
                } else {
                    viewHolder.track.setVisibility(View.VISIBLE);
                    viewHolder.track.setTextColor(MainActivity.thisA.getApplicationContext().getResources().getColor(R.color.asbestos));
                }

                viewHolder.optionButton.setVisibility(View.VISIBLE);
                viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final String userstation_id = item.getId();
                        Context wrapper = new ContextThemeWrapper(viewHolder.optionButton.getContext(), R.style.PopupMenu);
                        PopupMenu popup = new PopupMenu(wrapper, viewHolder.optionButton);
                        popup.getMenuInflater().inflate(R.menu.fragment_fav_userstation, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.popup_delUserStation:
                                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                            Constants.context = MainActivity.thisA;
                                            String token = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                            new AsyncUserStation().execute("https://radio-apps.example/api/userstation?del=" + userstation_id + "&token=" + token);
                                        }
                                        break;
                                }
                                return true;
                            }
                        });
                        popup.show();
                    }
                });
            } else {
                // Ordinary stations with the setting off: rating, views and category shown, track
                // and option button hidden.
                viewHolder.optionButton.setVisibility(View.GONE);
                viewHolder.track.setVisibility(View.GONE);
                viewHolder.cats.setVisibility(View.VISIBLE);
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.totalViews.setVisibility(View.VISIBLE);
                viewHolder.totalViewsIcon.setVisibility(View.VISIBLE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            MainActivity.hideKeyboard(MainActivity.thisA);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        recyclerClickListener.onClick( viewHolder.getAdapterPosition());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current, possibly filtered, list.
        return arrayList.size();
    }

    /**
     * Uses the same filtered list as the click positions, so a position from RecyclerClickListener
     * maps to the station the user actually tapped.
     */
    public String getID(int position) {
        return arrayList.get(position).getId();
    }

    /**
     * Returns one shared filter instance, so every search on this adapter goes through the same
     * FavoriteFilter.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new FavoriteFilter();
        }
        return filter;
    }

    @Override
    public long getItemId(int i) {
        // Returns the position itself, so an item's id changes whenever filtering moves it.
        return i;
    }

    /**
     * Looks up each child view once per inflated row so binding does not search the view tree
     * again.
     */
    final class FavoriteViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        protected TextView track;
        TextView totalViews;
        protected ImageView totalViewsIcon;
        TextView totalRate;
        TextView cats;
        RoundedImageView iconUrl;
        ImageView optionButton;
        MaterialRatingBar ratingBar;
        ColorStateList trackColors;
        FavoriteViewHolder(View v) {
            super(v);
            totalViewsIcon = v.findViewById(R.id.iv_totalViews);
            name = v.findViewById(R.id.textView_songname);
            totalRate = v.findViewById(R.id.textView_totalrate_songlist);
            cats = v.findViewById(R.id.textView_catname);
            iconUrl = v.findViewById(R.id.imageView_songlist);
            optionButton = v.findViewById(R.id.imageView_option_songlist);
            ratingBar = v.findViewById(R.id.ratingBar_songlist);
            totalViews = v.findViewById(R.id.textView_views);
            track = v.findViewById(R.id.textView_track);
            // Captured while the view is still unstyled by binding, giving the default colour that
            // onBindViewHolder restores on ordinary rows.
            trackColors = track.getTextColors();
        }
    }

    /**
     * Filter's worker thread runs performFiltering and the UI thread runs publishResults, so only
     * publishResults touches arrayList and the adapter.
     */
    final class FavoriteFilter extends Filter {
        private FavoriteFilter() {}

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The query is lowercased once; e.g. "Rock" becomes "rock", which matches the station
            // "Classic Rock FM" through its lowercased name.
            CharSequence filterString = charSequence.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // An empty query skips the scan and hands back the full list.
            if (filterString.toString().length() > 0) {
                ArrayList<ItemStation> filteredData = new ArrayList<>();
                for (int i = 0, l = allStations.size(); i < l; i++) {
                    // Plain substring match on the lowercased name, keeping allStations' order; a
                    // station with a null name would throw here.
                    if ((allStations.get(i).getName().toLowerCase()).contains(filterString)) {
                        filteredData.add(allStations.get(i));
                    }
                }
                results.count = filteredData.size();
                results.values = filteredData;
            } else {
                synchronized (this) {
                    // The very allStations object is returned, so after publishing, arrayList and
                    // allStations again refer to the same list.
                    results.values = allStations;
                    results.count = allStations.size();
                }
            }
            return results;
        }
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Swaps in the result list and redraws every row; no finer-grained change
            // notifications are sent.
            arrayList = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }
}
