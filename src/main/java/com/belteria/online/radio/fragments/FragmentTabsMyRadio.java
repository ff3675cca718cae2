/*
 * Builds the "my radio" tab and wires its rows to other screens. onCreateView inflates the layout
 * and tints the icons white under the dark theme. It shows the equalizer row only when its
 * preference is on. For a signed-in Firebase user it fills the profile block and starts
 * AsyncGetProfileUserID; otherwise it hides that block. The click handlers open StationActivity,
 * GoogleSignInActivity, EqualizerActivity or SettingActivity, or show a toast or the PRO dialog.
 * Many views sit in static fields, so the last inflated view is shared by all instances and can be
 * reached from other classes.
 */
package com.belteria.online.radio.fragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.makeramen.roundedimageview.RoundedImageView;
import com.belteria.online.radio.R;
import com.belteria.online.radio.activity.GoogleSignInActivity;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.activity.SettingActivity;
import com.belteria.online.radio.activity.StationActivity;
import com.belteria.online.radio.async.AsyncGetProfileUserID;
import com.belteria.online.radio.equalizer.EqualizerActivity;
import com.belteria.online.radio.service.PlayerService;
import com.belteria.online.radio.utils.JsonUtils;
import com.belteria.online.radio.utils.SharedPref;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class FragmentTabsMyRadio extends Fragment {
    public static Button tv_login;
    public static Button tv_tracks;
    public static LinearLayout login;
    public LinearLayout settings;
    public LinearLayout about;
    public LinearLayout development;

    public ImageView iv_login;
    public ImageView iv_tracks;
    public ImageView iv_equalizer;
    public ImageView iv_settings;
    public ImageView iv_unlockpro;
    public ImageView iv_about;

    public static TextView tv_profile_name;
    public static TextView tv_profile_email;
    public static TextView tv_profile_tab_fav_count;
    public static TextView tv_profile_tab_id_count;
    public static TextView tv_profile_tab_messages_count;

    public LinearLayout btn_tracks;
    public static LinearLayout equalizer;

    public static LinearLayout profile_ll;
    public static RoundedImageView iv_profile_logo;


    public static MainActivity mainActivity;

    /**
     * The activity goes into a static field rather than fragment arguments, so every instance sees
     * whichever activity was passed last. The other methods here reach the activity through
     * MainActivity.thisA instead.
     */
    public static FragmentTabsMyRadio newInstance(MainActivity activity) {
        FragmentTabsMyRadio fragment = new FragmentTabsMyRadio();
        mainActivity = activity;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.activity_myradio, container, false);

        login = itemView.findViewById(R.id.button_login);
        tv_login = itemView.findViewById(R.id.tv_login);
        settings = itemView.findViewById(R.id.button_settings);
        about = itemView.findViewById(R.id.button_about);
        development = itemView.findViewById(R.id.button_development);
        btn_tracks = itemView.findViewById(R.id.button_tracks);
        tv_tracks = itemView.findViewById(R.id.tv_tracks);

        iv_login = itemView.findViewById(R.id.iv_login);
        iv_tracks = itemView.findViewById(R.id.iv_tracks);
        iv_equalizer = itemView.findViewById(R.id.iv_equalizer);
        iv_settings = itemView.findViewById(R.id.iv_settings);
        iv_unlockpro = itemView.findViewById(R.id.iv_unlockpro);
        iv_about = itemView.findViewById(R.id.iv_about);

        // Both conditions are needed: the dark theme preference must be on, and setImageTintList
        // only exists from API 21 (Lollipop). In the light theme, or below API 21, the icons keep
        // their drawable colours.
        if (SharedPref.checkSettings(MainActivity.thisA, SharedPref.PREF_DARK_THEME) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_login.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            iv_tracks.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            iv_equalizer.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            iv_settings.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            iv_about.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            iv_unlockpro.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        }

        btn_tracks.setOnClickListener(v -> openCurrentTracks(v));
        tv_tracks.setOnClickListener(v -> openCurrentTracks(v));

        equalizer = itemView.findViewById(R.id.button_equalizer);
        equalizer.setOnClickListener(v -> openEqualizer(v));
        // The equalizer row is GONE unless PREF_ACTIVE_EQUALIZER is set, so with the preference
        // off, openEqualizer cannot be reached from this screen.
        if (SharedPref.checkSettings(MainActivity.thisA, SharedPref.PREF_ACTIVE_EQUALIZER)) {
            equalizer.setVisibility(View.VISIBLE);
        } else {
            equalizer.setVisibility(View.GONE);
        }

        // profile
        profile_ll = itemView.findViewById(R.id.profile_ll);
        iv_profile_logo = itemView.findViewById(R.id.iv_profile_logo);
        tv_profile_name = itemView.findViewById(R.id.tv_profile_name);
        tv_profile_email = itemView.findViewById(R.id.tv_profile_email);

        tv_profile_tab_fav_count = itemView.findViewById(R.id.tv_profile_tab_fav_count);
        tv_profile_tab_id_count = itemView.findViewById(R.id.tv_profile_tab_id_count);
        tv_profile_tab_messages_count = itemView.findViewById(R.id.tv_profile_tab_messages_count);

        // The sign-in state decides two things here: whether the profile block is shown and which
        // label tv_login gets. The click target is the same either way, since both labels open
        // GoogleSignInActivity.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            profile_ll.setVisibility(View.VISIBLE);
            if (FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null) {
                String str_new = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString();
                // Every "s96-c" in the photo URL becomes "s200-c", and a URL without that token
                // passes through unchanged. replaceAll reads its first argument as a regex, but
                // this token has no special characters, so it matches literally.
                str_new = str_new.replaceAll("s96-c", "s200-c");
                Uri refresh_uri_myi = Uri.parse(str_new);

                // If the remote photo fails to load, Glide shows the default album art through
                // error().
                Glide.with(MainActivity.thisA)
                        .load(refresh_uri_myi)
                        .error(R.drawable.bg_default_album_art)
                        .into(iv_profile_logo);
            } else {
                // With no photo URL, the same default art is loaded directly, so the avatar is
                // never left empty.
                Glide.with(MainActivity.thisA)
                        .load(R.drawable.bg_default_album_art)
                        .into(iv_profile_logo);
            }

            tv_profile_name.setText(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
            tv_profile_email.setText(FirebaseAuth.getInstance().getCurrentUser().getEmail());

            // The favourites count is read from the static FragmentMain.favoriteArrayList at
            // inflate time, so it is not refreshed when favourites change later. The count and the
            // three word forms go to JsonUtils.choosePluralMerge, and its result becomes the
            // label.
            tv_profile_tab_fav_count.setText(JsonUtils.choosePluralMerge(FragmentMain.favoriteArrayList.size(), "станция", "станции", "станций"));

            AsyncGetProfileUserID async_userInfo = new AsyncGetProfileUserID();
            // The request carries the Firebase uid as the token query parameter. The task runs
            // asynchronously, so onCreateView returns before any response arrives.
            async_userInfo.execute("https://radio-api.example/api/user?token=" + FirebaseAuth.getInstance().getCurrentUser().getUid());

            tv_login.setText("Мой профиль");
        } else {
            profile_ll.setVisibility(View.GONE);
            tv_login.setText("Авторизация");
        }

        login.setOnClickListener(v -> openLogin(v));
        tv_login.setOnClickListener(v -> openLogin(v));
        settings.setOnClickListener(v -> openSettings(v));
        about.setOnClickListener(v -> showVersion(v));
        development.setOnClickListener(v -> showProDialog(v));

        return itemView;
    }

    /**
     * Both the tracks row and its label call this. It starts StationActivity with the pseudo
     * category "current_tracks" and a title extra. overridePendingTransition must come right after
     * startActivity so the slide animation applies to that launch.
     */
    private static void openCurrentTracks(View v) {
        Intent intCurrentTracks = new Intent(MainActivity.thisA, StationActivity.class);
        intCurrentTracks.putExtra("name", "Текущие треки в эфире");
        intCurrentTracks.putExtra("cat_id", "current_tracks");
        MainActivity.thisA.startActivity(intCurrentTracks);
        MainActivity.thisA.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openLogin(View v) {
        startActivity(new Intent(MainActivity.thisA, GoogleSignInActivity.class));
    }

    private void openEqualizer(View v) {
        // The equalizer screen opens only while PlayerService.onStarted is true. Otherwise a short
        // toast asks the user to turn the player on, and nothing is launched.
        if (PlayerService.onStarted) {
            startActivity(new Intent(MainActivity.thisA, EqualizerActivity.class));
        } else {
            Toast.makeText(v.getContext(), "Для использования эквалайзера, включите плеер", Toast.LENGTH_SHORT).show();
        }
    }

    private void openSettings(View v) {
        startActivity(new Intent(MainActivity.thisA, SettingActivity.class));
    }

    private static void showVersion(View v) {
        // The version and build text is hard-coded in this toast, so it has to be edited by hand
        // to match each release.
        Toast.makeText(MainActivity.thisA, "Версия: 2.5.4 | Сборка: 119", Toast.LENGTH_LONG).show();
    }

    /**
     * A vertical-button dialog describes the PRO features. Its single positive button sends an
     * ACTION_VIEW intent for the store listing of the separate ".pro" package.
     */
    private void showProDialog(View v) {
        new LovelyStandardDialog(MainActivity.thisA, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.white)
                .setButtonsColorRes(R.color.dark)
                .setIcon(R.drawable.ic_shop_black_24dp)
                .setTitle("Приобрести версию PRO")
                .setMessage("Вы можете купить PRO-версию приложения, чтобы разблокировать дополнительные функции и навсегда убрать рекламу.\n\n• Добавлять свои станции.\n• Эквалайзер.\n• Регулярное обновление.\n• и многое другое..")
                .setPositiveButton("Перейти в Play Маркет", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_VIEW with an https URI lets the system choose a handler, such as
                        // a store app or a browser.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.belteria.online.radio.pro"));
                        startActivity(i);
                    }
                })
                .show();
    }
}
