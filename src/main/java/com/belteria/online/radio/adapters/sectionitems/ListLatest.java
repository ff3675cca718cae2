/*
 * Binds recently updated stations into cards. Each card shows the name, categories, a time text
 * that TimeAgo builds from the station's last update, an optional current track and the icon. Row
 * taps pass the holder's current adapter position to the RecyclerClickListener. getID turns such a
 * position back into a station id from the same list.
 */
package com.belteria.online.radio.adapters.sectionitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.belteria.online.radio.utils.TimeAgo;

import java.util.ArrayList;

public class ListLatest extends RecyclerView.Adapter<ListLatest.SingleItemRowHolder> {

    private ArrayList<ItemStation> stations;
    public Context mContext;
    public RecyclerClickListener recyclerClickListener;

    public ListLatest(Context context, ArrayList<ItemStation> stations, RecyclerClickListener recyclerClickListener) {
        this.recyclerClickListener = recyclerClickListener;
        this.stations = stations;
        this.mContext = context;
    }

    @Override
    public @NonNull SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_latest, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {

        ItemStation itemStation = stations.get(i);

        // Read before the other fields. equals is called on it below, so a null track throws.
        String track = itemStation.getTrack();

        holder.name.setText(itemStation.getName());
        holder.cats.setText(itemStation.getCats());
        // The view-count text view is used here to show TimeAgo's text for the last update value.
        holder.totalViews.setText(TimeAgo.getDate(itemStation.getLastUpdate()));

        // The track line appears only when the tracks setting is on and the track is not a single
        // space. Otherwise GONE removes it from the layout.
        if (SharedPref.checkSettings(mContext, SharedPref.PREF_TRACKS_FOR_STATIONS) && (!track.equals(" "))) {
            holder.track.setText(itemStation.getTrack());
            holder.track.setVisibility(View.VISIBLE);
        } else {
            holder.track.setVisibility(View.GONE);
        }

        // Uses MainActivity.thisA's application context, so that static must be set. Disk caching
        // covers the icon, and a failed load shows the gradient drawable.
        Glide.with(MainActivity.thisA.getApplicationContext()).load(itemStation.iconUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(100)
                .centerCrop()
                .error(R.drawable.gradient_5)
                .into(holder.iconUrl);

        // Reading the adapter position at click time keeps it valid after inserts or removals
        // above this row.
        holder.cardView.setOnClickListener(view -> recyclerClickListener.onClick(holder.getAdapterPosition()));
    }

    /**
     * pos must lie within the list; an out-of-range index throws IndexOutOfBoundsException.
     */
    public String getID(int pos) {
        return stations.get(pos).getId();
    }

    @Override
    public int getItemCount() {
        return (null != stations ? stations.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after super(view) has assigned itemView, so these lookups resolve
         * against the inflated row.
         */
        protected TextView name = itemView.findViewById(R.id.tvTitle);
        protected RoundedImageView iconUrl = itemView.findViewById(R.id.itemImage);
        protected TextView cats = itemView.findViewById(R.id.tvGenre);
        protected TextView description;
        protected TextView totalViews = itemView.findViewById(R.id.tvTotalViews);
        protected int totalRate;
        protected TextView track = itemView.findViewById(R.id.tvTrack);
        protected int rateAvg;
        protected String streams;
        protected String[] catsId;
        protected int id;
        protected boolean isOnline;
        protected LinearLayout cardView = itemView.findViewById(R.id.cv_main);

        public SingleItemRowHolder(View view) {
            super(view);
        }
    }
}
