/*
 * Fills an outer list of category sections. Each row shows the section's header title and subtitle
 * above a nested horizontal RecyclerView of that section's ItemCategory entries, drawn by
 * ListCategory. Tapping the header area opens CategoryActivity through the shared
 * MainActivity.thisA instance.
 */
package com.belteria.online.radio.adapters.sections;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteria.online.radio.R;
import com.belteria.online.radio.activity.CategoryActivity;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.adapters.sectionitems.ListCategory;
import com.belteria.online.radio.item.ItemCategory;
import com.belteria.online.radio.item.sectionitems.ItemCategorySection;

import java.util.ArrayList;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ItemRowHolder> {

    public static String totalSize = "";
    /**
     * Kept by reference; a null list counts as zero rows.
     */
    private ArrayList<ItemCategorySection> sections;
    private Context mContext;

    public AdapterCategory(Context context, ArrayList<ItemCategorySection> sectionList) {
        this.sections = sectionList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the root layout params of item_category_section are not
        // resolved against this RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_section, null);
        return new ItemRowHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, int i) {
        final String sectionName = sections.get(i).getHeaderTitle();
        String subTitle = sections.get(i).getHeaderSubTitle();

        ArrayList<ItemCategory> singleSectionItems = sections.get(i).getAllItemsInSection();

        holder.itemTitle.setText(sectionName);
        holder.itemSubTitle.setText(subTitle);

        // A new inner adapter is built on every bind, so a recycled row always shows the items of
        // the section at its new position.
        ListCategory itemListDataAdapter = new ListCategory(mContext, singleSectionItems);

        // The nested list scrolls horizontally, not reversed. With nested scrolling off, its
        // scrolls are not passed to an enclosing scrolling parent.
        holder.recycler_view_list.setHasFixedSize(true);
        holder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.recycler_view_list.setAdapter(itemListDataAdapter);
        holder.recycler_view_list.setNestedScrollingEnabled(false);

        // Opens CategoryActivity with no extras, so every section's header leads to the same
        // screen. The slide animations are applied right after startActivity.
        holder.openCategory.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.thisA, CategoryActivity.class);
            MainActivity.thisA.startActivity(intent);
            MainActivity.thisA.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

    }

    /**
     * Returns its argument unchanged.
     */
    public static String getTotal(String total) {
        return total;
    }

    @Override
    public int getItemCount() {
        return (null != sections ? sections.size() : 0);
    }

    /**
     * Holds the views of one section row, looked up once per holder.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle;
        protected TextView itemSubTitle;
        protected RecyclerView recycler_view_list;
        protected RelativeLayout openCategory;
        protected TextView totalCats;

        public ItemRowHolder(View view) {
            super(view);

            this.itemTitle = view.findViewById(R.id.itemTitle);
            this.itemSubTitle = view.findViewById(R.id.itemSubTitle);
            this.recycler_view_list = view.findViewById(R.id.recycler_view_list);
            this.openCategory = view.findViewById(R.id.openCategoryActivity);
            this.totalCats = view.findViewById(R.id.totalCats);

        }

    }

}
