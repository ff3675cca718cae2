/*
 * Shows radio categories in a RecyclerView, where each row has a name, a station count and a cover
 * image, and narrows the list by name through an Android Filter. The adapter keeps two list
 * references: one holds every category and the other holds what is on screen. Binding, the item
 * count and id lookups all read the on-screen list. The filter builds its matches from the full
 * list, swaps the on-screen reference when the results are published, and then asks the view to
 * redraw.
 */
package com.belteria.online.radio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.belteria.online.radio.R;
import com.belteria.online.radio.item.ItemCategory;
import com.belteria.online.radio.utils.JsonUtils;

import java.util.ArrayList;

public class CategoryActivityAdapter extends RecyclerView.Adapter<CategoryActivityAdapter.CategoryViewHolder> {
    /**
     * getFilter creates this the first time it is asked for, then reuses it for every later
     * search.
     */
    private CategoryFilter filter;
    /**
     * This is the full, unfiltered list that the filter searches, and it starts as the same list
     * object that was passed to the constructor.
     */
    private ArrayList<ItemCategory> allCategories;
    private Context context;
    /**
     * This is the list currently shown, and the filter's results replace it, so positions in
     * binding and in getID refer to this list rather than to allCategories.
     */
    private ArrayList<ItemCategory> arrayList;
    private JsonUtils jsonUtils;

    public CategoryActivityAdapter(Context context, ArrayList<ItemCategory> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.allCategories = arrayList;
        jsonUtils = new JsonUtils(context);
    }

    @Override
    @NonNull
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_category_item, parent, false);
        return new CategoryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        ItemCategory itemCategory = arrayList.get(position);
        holder.name.setText(itemCategory.getName());
        holder.totalStations.setText(itemCategory.getTotalStations());
        // If the image fails to load, the gradient drawable is shown instead;
        // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk.
        Glide.with(context)
                .load(itemCategory.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(700)
                .centerCrop()
                .error(R.drawable.gradient_7)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * This reads from the shown list, so a position taken after a search maps to the filtered row:
     * if rows Jazz and Rock are filtered down to Rock, getID(0) returns Rock's id.
     */
    public String getID(int pos) {
        return arrayList.get(pos).getId();
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new CategoryFilter();
        }
        return filter;
    }

    /**
     * The id is just the row's position, so after filtering the same id can belong to a different
     * category.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Per Android's Filter, performFiltering runs off the main thread and only reads
     * allCategories, and then publishResults runs on the main thread, where the shown list is
     * replaced.
     */
    final class CategoryFilter extends Filter {
        @Override
        protected final FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (filterString.toString().length() > 0) {
                ArrayList<ItemCategory> filteredItems = new ArrayList<>();
                int allCategoriesSize = allCategories.size();
                for (int i = 0; i < allCategoriesSize; i++) {
                    // The match is a case-insensitive substring test on the name, so the query
                    // "JA" becomes "ja" and keeps both "Jazz" and "Classic Jazz".
                    if (allCategories.get(i).getName().toLowerCase().contains(filterString)) {
                        filteredItems.add(allCategories.get(i));
                    }
                }
                results.count = filteredItems.size();
                results.values = filteredItems;
            } else {
                // An empty query hands back the full list object itself rather than a copy, so
                // clearing the search shows every category again.
                synchronized (this) {
                    results.values = allCategories;
                    results.count = allCategories.size();
                }
            }
            return results;
        }

        @Override
        protected final void publishResults(CharSequence constraint, FilterResults results) {
            // The unchecked cast holds because both branches of performFiltering store an
            // ArrayList<ItemCategory> in results.values.
            arrayList = (ArrayList<ItemCategory>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * The child views are looked up once when a row is inflated, so binding only has to set their
     * values.
     */
    final class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView totalStations;
        RoundedImageView imageView;
        LinearLayout cardView;
        LinearLayout categoryLayout;

        CategoryViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_Name);
            totalStations = itemView.findViewById(R.id.tvTotalStations);
            imageView = itemView.findViewById(R.id.itemImage);
            cardView = itemView.findViewById(R.id.cv_main);
            categoryLayout = itemView.findViewById(R.id.ll_cat);
        }
    }

}
