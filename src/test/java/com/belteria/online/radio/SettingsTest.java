/*
 * Exercises the settings screen, the back key on the main screen and the equalizer against stored
 * preferences and a running PlayerService. Switch clicks are read back through SharedPref, the
 * restore-defaults dialog is confirmed through ShadowDialog, and service starts are observed on
 * the application's shadow. Before acting, the back-key and equalizer tests queue one station with
 * showInter, start the service with ACTION_FIRST_PLAY and mark it started. Each of them destroys
 * the service it created.
 */
package com.belteria.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.activity.SettingActivity;
import com.belteria.online.radio.equalizer.EqualizerActivity;
import com.belteria.online.radio.service.PlayerService;
import com.belteria.online.radio.utils.EasySeekBar;
import com.belteria.online.radio.utils.SharedPref;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void aSwitchChangeIsSavedAndDefaultsCanBeRestored() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchButton darkTheme = settings.findViewById(R.id.switch_darkTheme);
        // Dark theme starts off and album cover starts on. One click each flips them to true and
        // false, and the restore below reverses both.
        darkTheme.performClick();
        assertTrue(SharedPref.checkSettings(settings, SharedPref.PREF_DARK_THEME));
        ((SwitchButton) settings.findViewById(R.id.switch_albumCover)).performClick();
        assertFalse(SharedPref.checkSettings(settings, SharedPref.PREF_ALBUM_COVER));

        settings.findViewById(R.id.ll_default_settings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog resets both stored values and also unchecks the switch already on
        // screen, not only the preference.
        dialog.findViewById(R.id.button_yes_dds).performClick();
        assertFalse(SharedPref.checkSettings(settings, SharedPref.PREF_DARK_THEME));
        assertTrue(SharedPref.checkSettings(settings, SharedPref.PREF_ALBUM_COVER));
        assertFalse(darkTheme.isChecked());
    }

    @Test
    public void backOnTheMainScreenBackgroundsOrExitsAsTheSettingSays() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.showInter(0, new ArrayList<>(Arrays.asList(PlayerTest.station(1000))), "popular");
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerService.class).setAction(PlayerService.ACTION_FIRST_PLAY));
        service.create().startCommand(0, 1);
        PlayerService.setOnStarted(true);
        // Clearing the record of started services means the checks below see only what the back
        // key starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        // With the exit setting at its default, back leaves the activity running and starts no
        // service.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((SwitchButton) settings.findViewById(R.id.switch_exitKeyButton)).performClick();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(PlayerService.ACTION_STOP, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        // The activity controller and the service are torn down so they do not outlive the test.
        controller.pause().stop().destroy();
        service.destroy();
    }

    @Test
    public void aBandMovedOnTheEqualizerReachesThePlayerAndTheSettings() {
        Robolectric.buildActivity(MainActivity.class).setup().get().showInter(0,
                new ArrayList<>(Arrays.asList(PlayerTest.station(1000))), "popular");
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerService.class).setAction(PlayerService.ACTION_FIRST_PLAY));
        service.create().startCommand(0, 1);
        PlayerService.setOnStarted(true);

        EqualizerActivity equalizer = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        EasySeekBar band = equalizer.findViewById(R.id.seekBar0);
        // The bar must be laid out with a height, because the touch coordinates below are
        // fractions of its size.
        assertTrue(band.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        // A press at the middle, a drag up to one tenth of the height and a release move the first
        // band. On this bar that point gives progress 90.
        band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, band.getWidth() / 2f, band.getHeight() / 2f, 0));
        band.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, band.getWidth() / 2f, band.getHeight() * 0.1f, 0));
        band.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, band.getWidth() / 2f, band.getHeight() * 0.1f, 0));
        assertEquals(90, band.getProgress());
        // Progress 90 becomes band level 1200 both on the service's static Equalizer and in the
        // saved band preference, so one drag updates both.
        assertEquals(1200, PlayerService.mEqualizer.getBandLevel((short) 0));
        assertEquals(1200, SharedPref.checkBandLevel(equalizer, SharedPref.PREF_BANDLEVEL0));
        service.destroy();
    }
}
