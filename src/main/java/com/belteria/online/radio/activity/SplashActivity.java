/*
 * Shows the splash image and version text, records whether the launch came from a notification,
 * then opens MainActivity and finishes itself. The hand-off waits 1300 ms unless the
 * alternative-start setting is on or the launch came from a notification, in which case it happens
 * at once.
 */
package com.belteria.online.radio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.belteria.online.radio.Constants;
import com.belteria.online.radio.R;
import com.belteria.online.radio.utils.SharedPref;

public class SplashActivity extends AppCompatActivity {
    public ImageView screen_back; // заставка
    // версия и сборка
    public TextView tv_version_package; // вывод версии и сборки приложения
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        screen_back = findViewById(R.id.screen_back);
        tv_version_package = findViewById(R.id.tv_version_package);
        tv_version_package.setText("Версия : 2.5.4  Сборка: 119");
        Picasso.get()
                .load(R.drawable.screen)
                .centerCrop()
                .fit()
                .into(screen_back);
        // If the intent carries no extras, getExtras returns null and the call throws; the catch
        // then treats the launch as not coming from a notification.
        try {
            Bundle b = getIntent().getExtras();
            Constants.isFromNoti = b.getBoolean("isnoti", false);
        } catch (Exception e) {
            Constants.isFromNoti = false;
        }
        // Example: with alternative start off and no notification flag the delay is 1300 ms; if
        // either is true, MainActivity starts immediately.
        if (!SharedPref.checkSettings(getApplicationContext(), SharedPref.PREF_ALTERNATIVE_START) && !Constants.isFromNoti) {
            new Handler().postDelayed(this::startMainActivity, 1300);
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
