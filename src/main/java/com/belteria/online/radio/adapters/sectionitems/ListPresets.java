/*
 * Shows equalizer presets as cards with a name and an image. Tapping a card applies that preset to
 * the shared Equalizer of PlayerService, copies the new band levels onto the five sliders of
 * EqualizerActivity and saves them. All of this goes through static fields of PlayerService and
 * EqualizerActivity, so the service and the activity's widgets must be set up before a tap.
 */
package com.belteria.online.radio.adapters.sectionitems;

import android.annotation.SuppressLint;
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
import com.belteria.online.radio.equalizer.EqualizerActivity;
import com.belteria.online.radio.equalizer.EqualizerController;
import com.belteria.online.radio.item.ItemPreset;
import com.belteria.online.radio.service.PlayerService;

import java.util.ArrayList;

public class ListPresets extends RecyclerView.Adapter<ListPresets.SingleItemRowHolder> {

    private ArrayList<ItemPreset> presets;
    private Context mContext;
    private EqualizerController equalizerController = new EqualizerController();

    @Override
    public int getItemCount() {
        // A null preset list counts as zero rows.
        return (null != presets ? presets.size() : 0);
    }

    public ListPresets(Context context, ArrayList<ItemPreset> singleSectionItems) {
        this.presets = singleSectionItems;
        this.mContext = context;
    }

    @NonNull
    @Override
    public SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout params of item_preset are not resolved
        // against the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preset, null);
        return new SingleItemRowHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {
        final ItemPreset singleItem = presets.get(i);
        holder.name.setText(singleItem.getName());

        // A missing or failed image shows gradient_7.
        Glide.with(mContext).load(singleItem.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .error(R.drawable.gradient_7)
                .into(holder.imageView);

        //Handle click event on card
        holder.cardView.setOnClickListener(view -> applyPreset(singleItem, view));

    }

    /**
     * Does nothing unless a service instance exists and reports it has started. A disabled
     * equalizer is turned on first, and its switch is checked so the screen matches. The preset's
     * string id is parsed as a short and passed to usePreset. Bands 0 to 4 are then read back and
     * converted to the slider scale, and the levels are saved through EqualizerActivity.context.
     */
    private static void applyPreset(ItemPreset singleItem, View view)
    {
        try {
            if (PlayerService.playerService != null && PlayerService.getOnStarted()) {
                if (!PlayerService.mEqualizer.getEnabled()) {
                    PlayerService.mEqualizer.setEnabled(true);
                    EqualizerActivity.switchEnable.setChecked(true);
                }

                // A non-numeric id makes Short.parseShort throw NumberFormatException. That is a
                // subclass of IllegalArgumentException, so the catch below handles it.
                short id = Short.parseShort(singleItem.getId());
                PlayerService.mEqualizer.usePreset(id);
                // Exactly five bands are read, one per slider. Each level goes through
                // convertToSeekBarValue because the sliders use a different range from the
                // equalizer's band levels.
                EqualizerActivity.eqSlider0.setProgress(EqualizerController.convertToSeekBarValue(PlayerService.mEqualizer.getBandLevel((short) 0)));
                EqualizerActivity.eqSlider1.setProgress(EqualizerController.convertToSeekBarValue(PlayerService.mEqualizer.getBandLevel((short) 1)));
                EqualizerActivity.eqSlider2.setProgress(EqualizerController.convertToSeekBarValue(PlayerService.mEqualizer.getBandLevel((short) 2)));
                EqualizerActivity.eqSlider3.setProgress(EqualizerController.convertToSeekBarValue(PlayerService.mEqualizer.getBandLevel((short) 3)));
                EqualizerActivity.eqSlider4.setProgress(EqualizerController.convertToSeekBarValue(PlayerService.mEqualizer.getBandLevel((short) 4)));
                EqualizerController.saveBandLevels(EqualizerActivity.context);
            }
        }
        catch (IllegalStateException e)
        {
            // The three catches cover the exception types that Android's audio effect calls can
            // throw. Each one only logs, and the remaining steps are skipped.
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedOperationException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so holders are never reused
        // across positions and each new position gets a fresh onCreateViewHolder call.
        return position;
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        TextView name;
        RoundedImageView imageView;
        RoundedImageView shadowImage;
        LinearLayout cardView;

        public SingleItemRowHolder(View view) {
            super(view);

            this.cardView = view.findViewById(R.id.cv_main);
            this.name = view.findViewById(R.id.tvTitle);
            this.imageView = view.findViewById(R.id.itemImage);
            this.shadowImage = view.findViewById(R.id.shadow_genre);
            // The root view's click listener is empty; a preset is applied through the listener
            // set on cardView in onBindViewHolder.
            view.setOnClickListener(view1 -> {
			});
        }

    }

}
