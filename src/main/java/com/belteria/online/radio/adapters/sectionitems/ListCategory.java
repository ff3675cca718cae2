/*
 * Shows category cards; tapping one opens the station list for that category. One entry whose name
 * equals a fixed label is drawn as a plain tile, and tapping it opens the full category screen
 * instead. Binding chooses between the two by comparing the name. Both click paths start
 * activities through the static MainActivity.thisA, which must be set before any row is bound or
 * tapped. Each position gets its own view type, so a holder styled as the special tile is not
 * reused for a normal category.
 */
package com.belteria.online.radio.adapters.sectionitems;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.belteria.online.radio.activity.CategoryActivity;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.activity.StationActivity;
import com.belteria.online.radio.item.ItemCategory;

import java.util.ArrayList;

public class ListCategory extends RecyclerView.Adapter<ListCategory.SingleItemRowHolder> {

    private ArrayList<ItemCategory> categories;
    private Context mContext;

    public ListCategory(Context context, ArrayList<ItemCategory> categories) {
        this.categories = categories;
        this.mContext = context;
    }

    @Override
    public @NonNull SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(final SingleItemRowHolder holder, int position) {

        final ItemCategory itemSection = categories.get(position);

        // The label comparison is exact and case-sensitive; every other name takes the normal
        // branch.
        if (itemSection.getName().equals("Посмотреть всё")) {

            // The tile hides the station count and the shadow, and uses a 15 sp black title in
            // place of the category's own text.
            holder.totalStations.setVisibility(View.GONE);
            holder.shadowImage.setVisibility(View.GONE);
            holder.name.setText("Посмотреть всё");
            holder.name.setTextSize(15);
            holder.name.setTextColor(MainActivity.thisA.getApplicationContext().getResources().getColor(R.color.black));

            holder.cardLayout.setOnClickListener(view -> openCategoryList(view));

            // Loading a plain colour resource fills the image with white, and the same colour is
            // the fallback.
            Glide.with(MainActivity.thisA.getApplicationContext()).load(R.color.white)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.color.white)
                    .into(holder.imageView);

        } else {
            holder.name.setText(itemSection.getName());

            holder.totalStations.setText(itemSection.getTotalStations());

            Glide.with(MainActivity.thisA.getApplicationContext()).load(itemSection.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(300)
                    .centerCrop()
                    .error(R.drawable.gradient_7)
                    .into(holder.imageView);

            // The lambda captures itemSection, so a tap opens the category bound here.
            holder.cardLayout.setOnClickListener(view -> openStationList(itemSection, view));
        }

    }

    /**
     * Returning the position gives every row a distinct view type. RecyclerView only recycles
     * holders within one type, so the visibility, size and colour changes made for the special
     * tile stay with that tile's own holder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != categories ? categories.size() : 0);
    }

    /**
     * Passes the category's name, cat_id and image as extras, then plays a right-to-left slide
     * transition.
     */
    private static void openStationList(ItemCategory itemCategory, View view) {
        Intent intent = new Intent(MainActivity.thisA, StationActivity.class);
        intent.putExtra("name", itemCategory.getName());
        intent.putExtra("cat_id", itemCategory.getId());
        intent.putExtra("image", itemCategory.getImage());
        MainActivity.thisA.startActivity(intent);
        MainActivity.thisA.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private static void openCategoryList(View view) {
        Intent intent = new Intent(MainActivity.thisA, CategoryActivity.class);
        MainActivity.thisA.startActivity(intent);
        MainActivity.thisA.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        TextView name, totalStations;
        RoundedImageView imageView, shadowImage;
        LinearLayout cardLayout;

        public SingleItemRowHolder(View view) {
            super(view);

            // Taps are handled on cardLayout, whose listener is set during binding.
            cardLayout = view.findViewById(R.id.cv_main);

            this.name = view.findViewById(R.id.tvTitle);
            this.imageView = view.findViewById(R.id.itemImage);
            this.totalStations = view.findViewById(R.id.tvTotalStations);
            this.shadowImage = view.findViewById(R.id.shadow_genre);

            view.setOnClickListener(v -> {

            });
        }

    }
}
