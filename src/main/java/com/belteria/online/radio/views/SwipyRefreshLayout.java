/*
 * Adds nothing to SwipeRefreshLayout: both constructors pass straight to the library widget, so it
 * behaves exactly like that widget under its own name.
 */
package com.belteria.online.radio.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull-to-refresh container of the station lists. */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

    public SwipyRefreshLayout(Context context) {
        super(context);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
