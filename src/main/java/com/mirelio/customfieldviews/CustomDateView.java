/*
 * Inflates its layout, calls ButterKnife.bind and takes its label from android:hint. onClick opens
 * a picker, writes the picked date into dateText and then shows the validity icon.
 */
package com.mirelio.customfieldviews;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import butterknife.ButterKnife;

/**
 * A labelled date field: a tap opens a date picker, and the chosen date is shown as dd.MM.yyyy.
 */
public class CustomDateView extends LinearLayout {

    ImageView validityIcon;
    ViewGroup txtHintLayout;
    TextView txtHint;
    TextView dateText;

    public CustomDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.custom_date_view, this);
        ButterKnife.bind(this);
        txtHint.setText(CustomTextView.hint(context, attrs));
    }

    void onClick() {
        // The picker always opens on the current date, not on a date already shown.
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(getContext(), (picker, year, month, day) -> {
            // Picker months start at zero, hence the +1: day 5 with month index 2 shows as 05.03
            // before the four-digit year. Locale.ROOT keeps the digits ASCII.
            dateText.setText(String.format(Locale.ROOT, "%02d.%02d.%04d", day, month + 1, year));
            validityIcon.setVisibility(View.VISIBLE);
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }
}
