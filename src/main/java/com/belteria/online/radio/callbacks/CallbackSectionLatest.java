/*
 * Compares old and new latest-station lists for DiffUtil. areItemsTheSame always returns false, so
 * DiffUtil never pairs rows and reports each update as removing every old row and inserting every
 * new one.
 */
package com.belteria.online.radio.callbacks;

import androidx.recyclerview.widget.DiffUtil;

import com.belteria.online.radio.item.ItemStation;

import java.util.List;

public class CallbackSectionLatest extends DiffUtil.Callback {

    private final List<ItemStation> oldItems;
    private final List<ItemStation> newItems;


    public CallbackSectionLatest(List<ItemStation> oldItems, List<ItemStation> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        // A null old list counts as empty; newItems must be non-null.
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
        ItemStation old_item = oldItems.get(oldItemPosition);
        ItemStation new_item = newItems.get(newItemPosition);

        // Name, category text and icon URL must all be equal; a null value on the old item throws
        // NullPointerException.
        return old_item.getName().equals(new_item.getName()) &&
                old_item.getCats().equals(new_item.getCats()) &&
                old_item.getIconUrl().equals(new_item.getIconUrl());
    }

}
