package com.mirelio.customfieldviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * A labelled spinner: a tap anywhere on the view opens the list, and the label shows the chosen
 * item once one is picked.
 */
public class CustomSpinnerView extends LinearLayout {

    ViewGroup txtHintLayout;
    TextView txtHint;
    public Spinner mSpinner;

    private CharSequence hint;

    public CustomSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.custom_spinner_view, this);
        ButterKnife.bind(this);
        hint = CustomTextView.hint(context, attrs);
        txtHint.setText(hint);
    }

    void onItemSelected(int position) {
        Object item = mSpinner.getAdapter() == null ? null : mSpinner.getAdapter().getItem(position);
        if (item == null) {
            txtHint.setText(hint);
        } else {
            txtHint.setText(hint == null ? item.toString() : hint + ": " + item);
        }
    }

    void onClickDrop() {
        mSpinner.performClick();
    }
}
