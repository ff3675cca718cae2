/*
 * Shows the details of one radio station passed in through Intent extras and lets the user rate
 * it. onCreate picks the light or dark theme from a saved setting, binds the views, fills them
 * from the extras and loads the station icon with Glide. onClick serves two views: the back row,
 * and the rate button, which opens a dialog whose submit button hands a whole-number rating to
 * AsyncRate. The static context field always points at the most recently created instance.
 */
package com.belteria.online.radio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.belteria.online.radio.R;
import com.belteria.online.radio.async.AsyncRate;
import com.belteria.online.radio.utils.JsonUtils;
import com.belteria.online.radio.utils.SharedPref;

public class ExtraStation extends AppCompatActivity implements View.OnClickListener {

    public static Context context;

    public LinearLayout ll_onback;
    public Button extra_button_rate;

    public TextView extra_name, extra_cats, extra_description, extra_rateAvg, extra_totalViews, extra_rateCount;

    public RoundedImageView imageView;

    public Dialog dialog_rate;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme has to be applied before super.onCreate and setContentView, otherwise the
        // views are inflated with the default theme.
        if (SharedPref.checkSettings(getApplicationContext(), SharedPref.PREF_DARK_THEME)) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.extra_station);
        // Stored statically and used as the Glide context below.
        context = ExtraStation.this;

        ll_onback = findViewById(R.id.ll_backpressed);
        extra_button_rate = findViewById(R.id.extra_button_rate);

        extra_name = findViewById(R.id.extra_name);
        extra_cats = findViewById(R.id.extra_cats);
        extra_description = findViewById(R.id.extra_description);
        extra_rateAvg = findViewById(R.id.extra_rateAvg);
        extra_totalViews = findViewById(R.id.extra_totalViews);
        imageView = findViewById(R.id.extra_iconUrl);
        extra_rateCount = findViewById(R.id.extra_rateCount);

        extra_button_rate.setOnClickListener(this);
        ll_onback.setOnClickListener(this);

        Intent i = getIntent();

        // Every value arrives as a String, and getExtras() is called for each one, so the starting
        // Intent must carry an extras Bundle.
        String extra_id = i.getExtras().getString("id");
        String extra_name = i.getExtras().getString("name");
        String extra_cats = i.getExtras().getString("cats");
        String extra_totalViews = i.getExtras().getString("totalViews");
        String extra_avgRate = i.getExtras().getString("rateAvg");
        // rateAvg must be a numeric string; Float.parseFloat throws if it is null or not a number,
        // and the activity then fails to start.
        float extra_calcrateAvg = Float.parseFloat(extra_avgRate);
        String extra_description = i.getExtras().getString("description");
        String extra_iconUrl = i.getExtras().getString("iconUrl");
        String extra_streams = i.getExtras().getString("streams");
        String extra_calcrateCount = i.getExtras().getString("totalRate");

        Glide.with(context)
                .load(extra_iconUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

        this.extra_name.setText(extra_name);
        this.extra_cats.setText(extra_cats);
        this.extra_rateCount.setText(extra_calcrateCount);

        if (extra_description != null) {
            // Only literal <p> and </p> tags are removed, so "<p>Jazz</p>" shows "Jazz" while
            // "<p></p>" becomes empty and hides the view. A null description leaves the view's
            // visibility as the layout sets it.
            String withoutDescHtml = extra_description.replace("<p>", "").replace("</p>", "");
            if (!withoutDescHtml.isEmpty()) {
                this.extra_description.setVisibility(View.VISIBLE);
                this.extra_description.setText(withoutDescHtml);
            } else {
                this.extra_description.setVisibility(View.GONE);
            }
        }

        // Zero is shown as "0" rather than "0.0"; any other average keeps its decimal and swaps
        // the point for a comma, so 4.5 shows "4,5" and 4.0 shows "4,0".
        if (extra_calcrateAvg == 0) {
            this.extra_rateAvg.setText("0");
        } else {
            this.extra_rateAvg.setText(String.valueOf(extra_calcrateAvg).replace(".", ","));
        }

        this.extra_totalViews.setText(extra_totalViews);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override

    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the rate button and the back row register this listener in onCreate, so these two
        // ids are the only cases.
        switch (v.getId()) {
            case R.id.extra_button_rate:
                // A new dialog is built on each tap and kept in the field, so submitRating and
                // dismissRateDialog can close the one currently open.
                dialog_rate = new Dialog(this);
                dialog_rate.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_rate.setContentView(R.layout.layout_review);

                final RatingBar review_rating = dialog_rate.findViewById(R.id.rating_add);
                Button btn_submit = dialog_rate.findViewById(R.id.button_submit_rating);
                Button btn_later = dialog_rate.findViewById(R.id.button_later_rating);

                // A step of 1 keeps ratings whole, which is why submitRating can cast to int
                // without losing anything.
                review_rating.setStepSize(1);

                btn_submit.setOnClickListener(view -> submitRating(review_rating, view));
                btn_later.setOnClickListener(view -> dismissRateDialog(view));

                dialog_rate.show();
                // The width is set after show(); getWindow() can return null, hence the check.
                Window window = dialog_rate.getWindow();
                if (window != null) {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
                break;
            case R.id.ll_backpressed:
                onBackPressed();
                break;
        }
    }

    private void submitRating(RatingBar review_rating, View view) {
        // A rating of 0 means nothing was chosen and only shows a hint. Without a network a toast
        // appears and the dialog stays open, so the dialog is dismissed only after a rating is
        // sent; for example 3.0 is sent as "3".
        if (review_rating.getRating() != 0) {
            if (JsonUtils.isNetworkAvailable(ExtraStation.this)) {
                String rating = String.valueOf((int) review_rating.getRating());
                new AsyncRate().execute(rating);
                dialog_rate.dismiss();
            } else {
                Toast.makeText(ExtraStation.this, getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ExtraStation.this, getString(R.string.select_rating), Toast.LENGTH_SHORT).show();
        }
    }

    private void dismissRateDialog(View view) {
        dialog_rate.dismiss();
    }
}
