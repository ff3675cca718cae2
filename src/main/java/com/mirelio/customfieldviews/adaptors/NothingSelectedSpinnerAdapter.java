/*
 * Wraps another SpinnerAdapter and inserts a prompt row at position 0, shifting every wrapped item
 * down by one. Each positional method handles 0 itself and maps any later position p to p - 1 in
 * the wrapped adapter. For row 0, the closed spinner shows the prompt text and the drop-down shows
 * a blank view. That row is also disabled and has no item. Observer registration, stable ids and
 * emptiness are passed straight to the wrapped adapter, so its data changes reach the spinner.
 */
package com.mirelio.customfieldviews.adaptors;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class NothingSelectedSpinnerAdapter implements ListAdapter, SpinnerAdapter
{
    private final SpinnerAdapter wrappedAdapter;
    private final LayoutInflater inflater;
    private final int layoutResId;
    private final int dropDownLayoutResId;
    private final String prompt;
    private final Context context;

    public NothingSelectedSpinnerAdapter(final SpinnerAdapter spinnerAdapter, final int layoutResId, final Context context, final String prompt)
    {
        // The byte argument only selects the private constructor; its value is never read.
        this(spinnerAdapter, layoutResId, context, prompt, (byte) 0);
    }

    private NothingSelectedSpinnerAdapter(final SpinnerAdapter wrappedAdapter, final int layoutResId, final Context context, final String prompt, final byte b)
    {
        this.wrappedAdapter = wrappedAdapter;
        this.context = context;
        this.layoutResId = layoutResId;
        // -1 stands for no drop-down layout and is the only value ever assigned, so
        // getDropDownView returns a blank view for the prompt row.
        this.dropDownLayoutResId = -1;
        this.prompt = prompt;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(final int position, final View view, final ViewGroup viewGroup)
    {
        if(position == 0)
        {
            final View promptView = this.inflater.inflate(this.layoutResId, viewGroup, false);
            ((TextView)promptView.findViewById(android.R.id.text1)).setText(this.prompt);
            return promptView;
        }
        // null replaces the recycled view, so the wrapped adapter always builds its own view and
        // never receives the prompt view, which could be offered because every row reports the
        // same view type.
        return this.wrappedAdapter.getView(position - 1, null, viewGroup);
    }

    @Override
    public View getDropDownView(final int position, final View view, final ViewGroup viewGroup)
    {
        if(position == 0)
        {
            if(this.dropDownLayoutResId == -1)
            {
                // A bare View keeps the prompt out of the drop-down list while still filling
                // position 0.
                return new View(this.context);
            }
            return this.inflater.inflate(this.dropDownLayoutResId, viewGroup, false);
        }
        else
        {
            return this.wrappedAdapter.getDropDownView(position - 1, null, viewGroup);
        }
    }

    @Override
    public void registerDataSetObserver(final DataSetObserver observer)
    {
        this.wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver observer)
    {
        this.wrappedAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount()
    {
        final int count = this.wrappedAdapter.getCount();
        // An empty wrapped adapter gives 0 rows, not a lone prompt; 3 wrapped items give 4 rows.
        return (count == 0) ? 0 : (count + 1);
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // Row 0 is disabled, so not every item is enabled.
        return false;
    }

    @Override
    public boolean isEnabled(final int position)
    {
        return position != 0;
    }

    @Override
    public Object getItem(final int position)
    {
        if(position == 0)
        {
            return null;
        }
        // Position 2, for example, returns the wrapped adapter's item 1.
        return this.wrappedAdapter.getItem(position - 1);
    }

    @Override
    public long getItemId(final int position)
    {
        if(position > 0)
        {
            return this.wrappedAdapter.getItemId(position - 1);
        }
        // Reached for position 0, which gets the id -1.
        return position - 1;
    }

    @Override
    public boolean hasStableIds()
    {
        return this.wrappedAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(final int position)
    {
        // Every row, including the prompt, reports view type 0, matching the single type counted
        // below.
        return 0;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public boolean isEmpty()
    {
        // Matches getCount, which is 0 exactly when the wrapped adapter has no items.
        return this.wrappedAdapter.isEmpty();
    }
}
