/*
 * Compares old and new category section lists for DiffUtil. areItemsTheSame always returns false,
 * so DiffUtil pairs no rows and reports every update as a full removal followed by a full
 * insertion.
 */
package com.belteria.online.radio.callbacks;

import androidx.recyclerview.widget.DiffUtil;

import com.belteria.online.radio.item.ItemCategory;

import java.util.List;

public class CallbackSectionCategory extends DiffUtil.Callback {

    private final List<ItemCategory> oldItems;
    private final List<ItemCategory> newItems;

    public CallbackSectionCategory(List<ItemCategory> oldItems, List<ItemCategory> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        // A null old list counts as zero rows, making an initial load all insertions; newItems
        // must be non-null.
        return oldItems == null ? 0 : oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Positions are still looked up, but items are never treated as the same
        oldItems.get(oldItemPosition);
        newItems.get(newItemPosition);
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ItemCategory old_item = oldItems.get(oldItemPosition);
        ItemCategory new_item = newItems.get(newItemPosition);

        // All three fields must be equal; equals is called on the old item's values, so a null
        // name, count or image throws.
        return old_item.getName().equals(new_item.getName()) &&
                old_item.getTotalStations().equals(new_item.getTotalStations()) &&
                old_item.getImage().equals(new_item.getImage());
    }

}
