/*
 * Binds a list of ItemStation records to station cards. Each card shows the name, the categories,
 * a listen count with a word form picked by JsonUtils.choosePluralMerge, an average rating, an
 * optional current track and an icon loaded through Glide. Taps are not handled here. The row's
 * adapter position goes to the RecyclerClickListener given at construction, and the caller maps it
 * back to a station. The list is kept by reference, so the caller's later changes show once the
 * adapter is notified.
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

public class ListPopular extends RecyclerView.Adapter<ListPopular.SingleItemRowHolder> {

    /**
     * Same list object the caller passed in; a null list counts as zero rows in getItemCount.
     */
    private ArrayList<ItemStation> stations;
    public Context mContext;
    public RecyclerClickListener recyclerClickListener;

    public ListPopular(Context context, ArrayList<ItemStation> stations, RecyclerClickListener rClickListener) {
        this.recyclerClickListener = rClickListener;
        this.stations = stations;
        this.mContext = context;
    }

    @NonNull
    @Override
    public SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params on the root of item_popular are not
        // resolved against the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popular, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int position) {

        ItemStation item = stations.get(position);

        holder.name.setText(item.getName());
        holder.cats.setText(item.getCats());
        // totalViews must be a numeric string, or Long.parseLong throws here. The count and the
        // three word forms go to choosePluralMerge, which picks the form that suits that number.
        holder.totalViews.setText(JsonUtils.choosePluralMerge(Long.parseLong(item.totalViews), "прослушивание", "прослушивания", "прослушиваний"));

        // Double.valueOf throws on a non-numeric rating. A zero average shows "-", and any other
        // value is printed with a comma as the decimal mark, so 4.5 becomes "4,5".
        double rateAvg = Double.valueOf(item.getRateAvg());
        if (rateAvg == 0) holder.rateAvg.setText("-");
        else {
            String rating = String.valueOf(rateAvg);
            rating = rating.replace(".", ",");
            holder.rateAvg.setText(rating);
        }

		String track = item.getTrack();
		// The track line shows only when the tracks-for-stations setting is on and the track is
		// not a single space. Otherwise it is GONE and takes no room. Both branches set visibility
		// because a recycled holder may still hold the last station's state.
		if (SharedPref.checkSettings(mContext, SharedPref.PREF_TRACKS_FOR_STATIONS) && !track.equals(" ")) {
			holder.track.setText(item.getTrack());
			holder.track.setVisibility(View.VISIBLE);
		} else {
			holder.track.setVisibility(View.GONE);
		}

        // Uses the application context of MainActivity.thisA rather than mContext, so the load is
        // not tied to this adapter's context. A failed load shows gradient_5.
        Glide.with(MainActivity.thisA.getApplicationContext()).load(item.iconUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(100)
                .centerCrop()
                .error(R.drawable.gradient_5)
                .into(holder.iconUrl);

        //Handle click event on card
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row was bound, so it
                // follows any moves since binding.
                recyclerClickListener.onClick(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != stations ? stations.size() : 0);
    }

    /**
     * Holds the views of one item_popular row, looked up once so each bind skips findViewById.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView name;
        protected RoundedImageView iconUrl;
        protected TextView cats;
        protected LinearLayout cardView;
        protected TextView totalViews;
        protected TextView totalRate;
		protected TextView track;

        protected String streams;

        protected String[] catsId;
        protected int id;
        protected TextView description;
        protected boolean isOnline;
		protected ImageView imgRate;
		protected TextView rateAvg;

        public SingleItemRowHolder(View view) {
            super(view);

            this.name = view.findViewById(R.id.tvTitle);
            this.iconUrl = view.findViewById(R.id.itemImage);
            this.cats = view.findViewById(R.id.tvGenre);
            this.cardView = view.findViewById(R.id.cv_main);
            this.totalViews = view.findViewById(R.id.tvTotalViews);
			this.track = view.findViewById(R.id.tvTrack);
			this.imgRate = view.findViewById(R.id.imgRate);
			this.rateAvg = view.findViewById(R.id.tvTotalRate);

        }

    }


}
