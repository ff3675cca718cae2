/*
 * Shows the settings screen: onCreate loads every stored flag from SharedPref, mirrors it onto its
 * switch, and only then attaches this activity as the shared checked-change and click listener.
 * Each later toggle is written straight back through the matching SharedPref setter in
 * onCheckedChanged, so there is no separate save step. Text and row clicks open the store page, a
 * version toast, the privacy page, a reset-to-defaults dialog or the restart dialog. Leaving by
 * the back key, the toolbar home button or the custom back view always goes through
 * openRestartAppDialog, which either closes this screen or relaunches MainActivity and finishes
 * the activities below it.
 */
package com.belteria.online.radio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kyleduo.switchbutton.SwitchButton;
import com.belteria.online.radio.R;
import com.belteria.online.radio.utils.JsonUtils;
import com.belteria.online.radio.utils.SharedPref;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Labels and rows that act as buttons; all of them are routed to onClick.
     */
    TextView moreAppText, privacyText, aboutText;
    LinearLayout automobileProfileLayout, restartAppLayout, defaultSettingsLayout;
    /**
     * automobileProfileSwitch and autoplayForHeadsetSwitch are platform Switch widgets while the
     * others are SwitchButton; all are handled through the same CompoundButton listener.
     */
    Switch automobileProfileSwitch;
    SwitchButton checkUpdatesSwitch, alternativeStartSwitch, autoplayForCallSwitch, tracksForStationsSwitch, noTimeoutForDisplaySwitch, exitKeyButtonSwitch, activeEqualizerSwitch, albumCoverSwitch;
    Switch autoplayForHeadsetSwitch;
    SwitchButton darkThemeSwitch;
    /**
     * Local copies of the stored flags; onCreate overwrites every one of them from SharedPref
     * before any switch is set. The initial values match the defaults written by the reset dialog.
     */
    Boolean checkUpdates = true;
    Boolean automobileProfile = false;
    Boolean alternativeStart = false;
    Boolean autoplayForCall = false;
    Boolean autoplayForHeadset = false;
    Boolean tracksForStations = true;
    Boolean noTimeoutForDisplay = false;
    Boolean exitKeyButton = false;
    Boolean activeEqualizer = false;
    Boolean albumCover = true;
    Boolean darkTheme = false;
    /**
     * Created in onCreate; every per-flag getter and setter call in this class goes through this
     * instance, while the theme check uses the static checkSettings.
     */
    SharedPref sharedPref;
    JsonUtils jsonUtils;
    /**
     * Custom back view in the layout; its click is routed to onBackPressed, so it also ends up in
     * the restart dialog.
     */
    LinearLayout ll_onback;

    /**
     * Builds the screen and syncs each switch with its stored setting.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView so the inflated views
        // pick it up; a change of the dark-theme switch therefore becomes visible only after this
        // activity is created again, for example through the restart dialog.
        if (SharedPref.checkSettings(getApplicationContext(), SharedPref.PREF_DARK_THEME))
            setTheme(R.style.AppTheme_Dark);
        else
            setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sharedPref = new SharedPref(SettingActivity.this);
        jsonUtils = new JsonUtils(SettingActivity.this);


        ll_onback = findViewById(R.id.extra_onback);
        ll_onback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Each flag is read once here; the switches below are set from these values.
        checkUpdates = sharedPref.getIsCheckUpdates();
        automobileProfile = sharedPref.getIsAutomobileProfile();
        alternativeStart = sharedPref.getIsAlternativeStart();
        autoplayForCall = sharedPref.getIsAutoplayForCall();
        autoplayForHeadset = sharedPref.getIsAutoplayForHeadset();
        tracksForStations = sharedPref.getIsTracksForStations();
        noTimeoutForDisplay = sharedPref.getIsNoTimeoutForDisplay();
        exitKeyButton = sharedPref.getIsExitKeyButton();
        activeEqualizer = sharedPref.getIsActiveEqualizer();
        albumCover = sharedPref.getIsAlbumCover();
        darkTheme = sharedPref.getIsDarkTheme();



        moreAppText = findViewById(R.id.textView_moreapp);
        aboutText = findViewById(R.id.textView_about);
        privacyText = findViewById(R.id.textView_privacy);

        automobileProfileLayout = findViewById(R.id.ll_automobileProfile);
        defaultSettingsLayout = findViewById(R.id.ll_default_settings);
        restartAppLayout = findViewById(R.id.ll_restart_app);

        alternativeStartSwitch = findViewById(R.id.switch_alternativeStart);
        checkUpdatesSwitch = findViewById(R.id.switch_checkUpdates);
        automobileProfileSwitch = findViewById(R.id.switch_automobileProfile);
        autoplayForCallSwitch = findViewById(R.id.switch_autoplayForCall);
        autoplayForHeadsetSwitch = findViewById(R.id.switch_autoplayForHeadset);
        tracksForStationsSwitch = findViewById(R.id.switch_tracksForStations);
        noTimeoutForDisplaySwitch = findViewById(R.id.switch_noTimeOutforDisplay);
        exitKeyButtonSwitch = findViewById(R.id.switch_exitKeyButton);
        activeEqualizerSwitch = findViewById(R.id.switch_activeEqualizer);
        albumCoverSwitch = findViewById(R.id.switch_albumCover);
        darkThemeSwitch = findViewById(R.id.switch_darkTheme);

        // Each if/else is equivalent to setChecked(flag). The switches are set before any listener
        // is attached, so this initial sync does not reach onCheckedChanged and does not write the
        // same values back.
        if (alternativeStart)
            alternativeStartSwitch.setChecked(true);
        else
            alternativeStartSwitch.setChecked(false);
        if (darkTheme)
            darkThemeSwitch.setChecked(true);
        else
            darkThemeSwitch.setChecked(false);
        if (checkUpdates)
            checkUpdatesSwitch.setChecked(true);
        else
            checkUpdatesSwitch.setChecked(false);
        if (automobileProfile)
            automobileProfileSwitch.setChecked(true);
        else
            automobileProfileSwitch.setChecked(false);
        if (autoplayForCall)
            autoplayForCallSwitch.setChecked(true);
        else
            autoplayForCallSwitch.setChecked(false);
        if (autoplayForHeadset)
            autoplayForHeadsetSwitch.setChecked(true);
        else
            autoplayForHeadsetSwitch.setChecked(false);
        if (tracksForStations)
            tracksForStationsSwitch.setChecked(true);
        else
            tracksForStationsSwitch.setChecked(false);
        if (noTimeoutForDisplay)
            noTimeoutForDisplaySwitch.setChecked(true);
        else
            noTimeoutForDisplaySwitch.setChecked(false);
        if (exitKeyButton)
            exitKeyButtonSwitch.setChecked(true);
        else
            exitKeyButtonSwitch.setChecked(false);
        if (activeEqualizer)
            activeEqualizerSwitch.setChecked(true);
        else
            activeEqualizerSwitch.setChecked(false);
        if (albumCover)
            albumCoverSwitch.setChecked(true);
        else
            albumCoverSwitch.setChecked(false);

        // From here on, every state change of these eleven switches, including programmatic
        // setChecked calls, reaches onCheckedChanged.
        alternativeStartSwitch.setOnCheckedChangeListener(this);
        automobileProfileSwitch.setOnCheckedChangeListener(this);
        checkUpdatesSwitch.setOnCheckedChangeListener( this);
        autoplayForCallSwitch.setOnCheckedChangeListener( this);
        autoplayForHeadsetSwitch.setOnCheckedChangeListener( this);
        tracksForStationsSwitch.setOnCheckedChangeListener( this);
        noTimeoutForDisplaySwitch.setOnCheckedChangeListener( this);
        exitKeyButtonSwitch.setOnCheckedChangeListener( this);
        activeEqualizerSwitch.setOnCheckedChangeListener( this);
        albumCoverSwitch.setOnCheckedChangeListener( this);
        darkThemeSwitch.setOnCheckedChangeListener( this);



        // Clickable texts and rows share onClick, which dispatches by view id.
        moreAppText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        defaultSettingsLayout.setOnClickListener(this);
        restartAppLayout.setOnClickListener(this);
    }


    /**
     * Persists a toggle immediately by mapping the switch id to its SharedPref setter; ids not
     * listed are ignored. Example: turning on the album cover switch calls setIsAlbumCover(true).
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.switch_alternativeStart : sharedPref.setIsAlternativeStart(isChecked); break;
            // The dark theme value is only stored here; this screen's theme is applied in
            // onCreate.
            case R.id.switch_darkTheme :        sharedPref.setIsDarkTheme(isChecked);        break;
            case R.id.switch_checkUpdates :     sharedPref.setIsCheckUpdates(isChecked);     break;

            case R.id.switch_automobileProfile :
                sharedPref.setIsAutomobileProfile(isChecked);
                break;

            case R.id.switch_autoplayForCall :      sharedPref.setIsAutoplayForCall(isChecked);     break;
            case R.id.switch_autoplayForHeadset :   sharedPref.setIsAutoplayForHeadset(isChecked);  break;
            case R.id.switch_tracksForStations :    sharedPref.setIsTracksForStations(isChecked);   break;
            case R.id.switch_noTimeOutforDisplay :  sharedPref.setIsNoTimeoutForDisplay(isChecked); break;
            case R.id.switch_exitKeyButton :        sharedPref.setIsExitKeyButton(isChecked);       break;
            case R.id.switch_activeEqualizer :      sharedPref.setIsActiveEqualizer(isChecked);     break;
            case R.id.switch_albumCover :           sharedPref.setIsAlbumCover(isChecked);          break;
        }
    }




    /**
     * Dispatches clicks by view id; each branch opens an external view, shows a toast or opens one
     * of the three dialogs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView_moreapp : {
                // Opens the address held in the play_app string resource with ACTION_VIEW;
                // startActivity throws ActivityNotFoundException if no installed app handles it.
                Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_app)));
                startActivity(intent);
            } break;
            case R.id.textView_about :
                // The version and build text is hard-coded here and again in SplashActivity, so
                // both places must be changed together.
                Toast.makeText(SettingActivity.this,"Версия: 2.5.4 | Сборка: 119",Toast.LENGTH_SHORT).show();
                break;
            case R.id.textView_privacy :        openPrivacyDialog();             break;
            case R.id.ll_default_settings :     openSetDefaultSettingsDialog();  break;
            case R.id.ll_restart_app :          openRestartAppDialog();          break;
        }
    }

    /**
     * The toolbar home button is treated like back: it shows the restart dialog instead of
     * navigating up.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            openRestartAppDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the privacy policy page in a WebView inside a title-less dialog; JavaScript is enabled
     * for the loaded page, which is what the lint suppression covers.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void openPrivacyDialog() {
        final Dialog dialog;
        // From Lollipop on, the Material light alert theme is used; older versions get the default
        // dialog theme. The other two dialogs use the same pattern.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialog = new Dialog(this);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.privacy);
        WebView wv = dialog.findViewById(R.id.webview);
        WebSettings ws = wv.getSettings();
        ws.setJavaScriptEnabled(true);
        wv.loadUrl("https://app-maker.example/files/privacy_policy.html");
        dialog.show();
        // The size is set after show so the dialog spans the full screen width and fits its
        // content height; getWindow can return null, hence the check.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Back never closes this screen directly; the restart dialog decides whether to finish or
     * relaunch.
     */
    @Override
    public void onBackPressed() {
        openRestartAppDialog();
    }

    /**
     * Asks for confirmation before resetting all eleven settings to their defaults.
     */
    public void openSetDefaultSettingsDialog() {
        final Dialog dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialog = new Dialog(this);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_default_settings);
        Button dialogButtonYes = dialog.findViewById(R.id.button_yes_dds);
        Button dialogButtonNo = dialog.findViewById(R.id.button_no_dds);
        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Writes the defaults first, then updates the switches. Because the listeners are
        // attached, each setChecked that changes a switch's state fires onCheckedChanged and
        // writes the same default again; switches already at their default fire nothing.
        dialogButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPref.setIsAlternativeStart(false);
                sharedPref.setIsAutomobileProfile(false);
                sharedPref.setIsCheckUpdates(true);
                sharedPref.setIsAutoplayForCall(false);
                sharedPref.setIsAutoplayForHeadset(false);
                sharedPref.setIsNoTimeoutForDisplay(false);
                sharedPref.setIsExitKeyButton(false);
                sharedPref.setIsTracksForStations(true);
                sharedPref.setIsActiveEqualizer(false);
                sharedPref.setIsAlbumCover(true);
                sharedPref.setIsDarkTheme(false);
                alternativeStartSwitch.setChecked(false);
                automobileProfileSwitch.setChecked(false);
                checkUpdatesSwitch.setChecked(true);
                autoplayForCallSwitch.setChecked(false);
                autoplayForHeadsetSwitch.setChecked(false);
                exitKeyButtonSwitch.setChecked(false);
                noTimeoutForDisplaySwitch.setChecked(false);
                tracksForStationsSwitch.setChecked(true);
                activeEqualizerSwitch.setChecked(false);
                albumCoverSwitch.setChecked(true);
                // The stored dark theme is turned off, but the current theme stays until the
                // activity is created again.
                darkThemeSwitch.setChecked(false);

                Toast.makeText(getApplicationContext(),"Настройки установлены по умолчанию",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Reuses the default-settings layout as a restart prompt, replacing its body text. "No" only
     * closes this screen; "Yes" replaces the running MainActivity with a newly created one.
     */
    public void openRestartAppDialog() {
        TextView dialogTextBody;
        final Dialog dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialog = new Dialog(this);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_default_settings);

        dialogTextBody = dialog.findViewById(R.id.tv_dialog_content);
        dialogTextBody.setText("Настройки сохранены. Перезапустить приложение?");

        Button dialogButtonYes = dialog.findViewById(R.id.button_yes_dds);
        Button dialogButtonNo = dialog.findViewById(R.id.button_no_dds);
        // Dismissing and finishing returns to whichever activity is below this one in the task.
        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                finish();
            }
        });
        // Finishes the referenced MainActivity if there is one, starts a new one, then
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity.
        dialogButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                // The null check covers the case where no MainActivity instance is referenced.
                if (MainActivity.thisA != null) {
                    MainActivity.thisA.finish();
                }
                startActivity(intent);
                finishAffinity();
                dialog.dismiss();
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
