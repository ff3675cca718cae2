/*
 * Binds favourite stations into cards. Each card shows the name, categories, a view count with a
 * plural word form, the average rating, an optional current track and the icon. The rating uses a
 * comma as the decimal separator, and a zero rating shows a dash. Taps go to the
 * RecyclerClickListener as the holder's current adapter position. The adapter keeps the list
 * reference it was given, not a copy.
 */
package com.belteria.online.radio.adapters.sectionitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.belteria.online.radio.utils.JsonUtils;
import com.belteria.online.radio.utils.SharedPref;

import java.util.ArrayList;

public class ListFavorite extends RecyclerView.Adapter<ListFavorite.SingleItemRowHolder> {

    private ArrayList<ItemStation> stations;
    public Context mContext;
    public RecyclerClickListener recyclerClickListener;

    public ListFavorite(Context context, ArrayList<ItemStation> stations, RecyclerClickListener recyclerClickListener) {
        this.recyclerClickListener = recyclerClickListener;
        this.stations = stations;
        this.mContext = context;
    }

    @Override
    public @NonNull SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favorite, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {

        ItemStation itemStation = stations.get(i);
        holder.name.setText(itemStation.getName());
        holder.cats.setText(itemStation.getCats());
        // totalViews must be a decimal long string, or Long.parseLong throws. The count and the
        // three word forms go to JsonUtils.choosePluralMerge, which builds the label.
        holder.totalViews.setText(JsonUtils.choosePluralMerge(Long.parseLong(itemStation.totalViews), "прослушивание","прослушивания","прослушиваний"));

        // rateAvg must parse as a double. For example, "4.5" shows as "4,5" and "4" shows as
        // "4,0", because String.valueOf of a double always keeps a fractional digit.
        double rateAvg = Double.valueOf(itemStation.getRateAvg());

        // A zero average counts as no rating and is shown as a dash.
        if (rateAvg == 0) {
            holder.rateAvg.setText("-");
        } else {
            holder.rateAvg.setText(String.valueOf(rateAvg).replace(".", ","));
        }

        String track = itemStation.getTrack();
        // The track line is shown only when the tracks setting is on and the track is not a single
        // space; a null track throws.
        if (SharedPref.checkSettings(mContext, SharedPref.PREF_TRACKS_FOR_STATIONS) && (!track.equals(" "))) {
            holder.track.setText(itemStation.getTrack());
            holder.track.setVisibility(View.VISIBLE);
        } else {
            holder.track.setVisibility(View.GONE);
        }

        // Uses the application context of MainActivity.thisA, so that static must be set. A failed
        // load falls back to the gradient drawable.
        Glide.with(MainActivity.thisA.getApplicationContext()).load(itemStation.iconUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .crossFade(100)
                .error(R.drawable.gradient_5)
                .into(holder.iconUrl);

        // The adapter position is read at tap time, so it matches the row's current place in the
        // list.
        holder.cardView.setOnClickListener(view -> recyclerClickListener.onClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return (null != stations ? stations.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after super(view) has set itemView, so these lookups see the
         * inflated row.
         */
        protected TextView name = itemView.findViewById(R.id.tvTitle);
        protected RoundedImageView iconUrl = itemView.findViewById(R.id.itemImage);
        protected TextView cats = itemView.findViewById(R.id.tvGenre);
        protected TextView description;
        protected TextView totalViews = itemView.findViewById(R.id.tvTotalViews);
        protected TextView totalRate;
        protected TextView track = itemView.findViewById(R.id.tvTrack);
        protected ImageView imgRate = itemView.findViewById(R.id.imgRate);
        protected TextView rateAvg = itemView.findViewById(R.id.tvTotalRate);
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
