/*
 * Diffs old and new favorite station lists for DiffUtil. Rows are paired by equal total view
 * counts, and paired rows are always reported as changed, so the adapter rebinds them.
 */
package com.belteria.online.radio.callbacks;

import androidx.recyclerview.widget.DiffUtil;

import com.belteria.online.radio.item.ItemStation;

import java.util.List;

public class CallbackSectionFavorite extends DiffUtil.Callback {

    private final List<ItemStation> oldItems;
    private final List<ItemStation> newItems;


    public CallbackSectionFavorite(List<ItemStation> oldItems, List<ItemStation> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        // Unlike the other section callbacks, this one has no null guard, so oldItems must be
        // non-null.
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ItemStation old_item = oldItems.get(oldItemPosition);
        ItemStation new_item = newItems.get(newItemPosition);

        // Identity rests only on view count, so two different stations with equal counts are
        // treated as the same row and may be shown as a move instead of a replacement.
        return old_item.getTotalViews().equals(new_item.getTotalViews());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Positions are still looked up, but contents are never treated as the same
        oldItems.get(oldItemPosition);
        newItems.get(newItemPosition);
        // Returning false makes DiffUtil emit a change for every paired row.
        return false;
    }

}
