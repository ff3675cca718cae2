/*
 * Robolectric tests of playback, driven by a PlayerService controller. setUp starts MainActivity,
 * queues three stations at position 0 through showInter and first-plays them. Tests then feed the
 * service more actions with send, or let the app start services and forward or inspect those
 * intents. Checks read the player panel, the static player and Constants fields, the notification,
 * the clipboard, and the effects of phone-state and noisy-audio broadcasts.
 */
package com.belteria.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSessionManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.activity.StationActivity;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.receivers.BluetoothReceiver;
import com.belteria.online.radio.service.PlayerService;
import com.belteria.online.radio.utils.SharedPref;
import com.google.android.exoplayer2.Player;

import org.junit.After;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Titles the streams may report as their current track; a panel showing any of them counts as
     * having received a track.
     */
    private static final List<String> TRACKS = Arrays.asList("Aurora Lane - Northern Lights", "Kino Set - Blue Evening",
            "Mira Vale - Paper Boats", "The Longwave - Static Hearts", "Nova Drift - Glass City",
            "Ilya Frost - Winter Road", "Sunny Deck - Summer Tide", "Orbit Nine - Moon Runner");
    private MainActivity main;
    private ServiceController<PlayerService> service;

    /**
     * Builds a station with this id, streaming from /stream/id, with an average rating of 4.0 and
     * the genre Рок; the other fields are fixed filler.
     */
    static ItemStation station(int id) {
        return new ItemStation(String.valueOf(id), "Станция " + id, "", "https://radio-api.example/stream/" + id,
                "https://radio-app.example/images/station_" + id + ".png", "10", "4.0", "2", "Рок", "1", "", "1", "2026-12-01 10:00:00");
    }

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<ItemStation> list = new ArrayList<>(Arrays.asList(station(1000), station(1001), station(1002)));
        // A queue of three starting at position 0; the previous-from-0 test below expects it to
        // wrap to 2.
        main.showInter(0, list, "popular");
        service = Robolectric.buildService(PlayerService.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerService.class).setAction(PlayerService.ACTION_FIRST_PLAY));
        // Uses startId 1 for the first command; send uses 2 for later ones.
        service.create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        // The service's onDestroy leaves the player streaming; its titles would reach the next test.
        PlayerService.player.release();
        service.destroy();
    }

    /**
     * Reuses the same controller with a new intent, so the running service instance handles the
     * action.
     */
    private void send(String action) {
        service.withIntent(new Intent(RuntimeEnvironment.getApplication(), PlayerService.class).setAction(action)).startCommand(0, 2);
    }

    @Test
    public void playingAStationShowsItsIcyTrackInThePanel() {
        assertEquals(View.VISIBLE, main.findViewById(R.id.player_panel).getVisibility());
        assertTrue(AppHost.waitFor(() -> TRACKS.contains(main.stationTrack.getText().toString()), 20000));
        assertEquals("Станция 1000", text(main, R.id.tv_station_name));
        assertTrue(Constants.isPlaying);
        // The bitrate of stream 1000 as shown in the panel; station 62 on stream 1002 later shows
        // 320 kbps.
        assertEquals("128 kbps", text(main, R.id.tv_bitrate));
        assertEquals("Пауза", text(main, R.id.button_play_pause));
        // Clears the queue so the next started service is the one the button sent. Robolectric
        // does not run started services by itself, so send forwards that intent's action to the
        // controller.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        main.findViewById(R.id.button_play_pause).performClick();
        send(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertEquals("Играть", text(main, R.id.button_play_pause));

        // Replacing the queue with a single station on another stream and first-playing it changes
        // the bitrate and brings the button back to the pause label.
        main.showInter(0, new ArrayList<>(Arrays.asList(new ItemStation("62", "Станция 62", "", "https://radio-api.example/stream/1002",
                "", "10", "4.0", "2", "Рок", "1", "", "1", "2026-12-01 10:00:00"))), "popular");
        send(PlayerService.ACTION_FIRST_PLAY);
        assertTrue(AppHost.waitFor(() -> "320 kbps".equals(text(main, R.id.tv_bitrate)), 20000));
        assertTrue(AppHost.waitFor(() -> "Пауза".equals(text(main, R.id.button_play_pause)), 20000));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePanelCopiesTheTrackFindsItsCoverAndOpensTheDetails() {
        assertTrue(AppHost.waitFor(() -> TRACKS.contains(main.stationTrack.getText().toString()), 20000));
        String track = main.stationTrack.getText().toString();
        // Tapping the track text copies it to the clipboard.
        main.stationTrack.performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(track, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Tapping the background image opens a dialog that contains a cover view.
        main.iv_background.performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cover) != null, 10000));

        // The info button opens a details screen with the station's name and rating as extras.
        main.findViewById(R.id.button_info).performClick();
        Intent details = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("Станция 1000", details.getStringExtra("name"));
        assertEquals("4.0", details.getStringExtra("rateAvg"));

        ActivityController<StationActivity> list = Robolectric.buildActivity(StationActivity.class, new Intent(main, StationActivity.class)
                .putExtra("name", "Новинки радио").putExtra("cat_id", "latest")).setup();
        // A list screen opened during playback shows the playing station and its track in its own
        // panel, and its track text changes within 10 s.
        assertEquals("Станция 1000", text(list.get(), R.id.tv_station_name));
        String shown = list.get().stationTrack.getText().toString();
        assertTrue(TRACKS.contains(shown));
        assertTrue(AppHost.waitFor(() -> !shown.equals(list.get().stationTrack.getText().toString()), 10000));
        AppHost.waitFor(() -> false, 1000);
        // After that screen is destroyed and 5 s pass, the main panel still shows the same
        // station.
        list.pause().stop().destroy();
        AppHost.waitFor(() -> false, 5000);
        assertEquals("Станция 1000", text(main, R.id.tv_station_name));
    }

    @Test
    public void nextAndPreviousWrapAroundTheQueue() {
        // With three stations queued, previous from 0 wraps to 2 and next from 2 wraps back to 0.
        send(PlayerService.ACTION_PREVIOUS);
        AppHost.waitFor(() -> Constants.playPos == 2, 5000);
        assertEquals(2, Constants.playPos);
        send(PlayerService.ACTION_NEXT);
        AppHost.waitFor(() -> Constants.playPos == 0, 5000);
        assertEquals(0, Constants.playPos);
    }

    @Test
    public void aCallPausesAndItsEndResumesWithTheSetting() {
        assertTrue(AppHost.waitFor(() -> PlayerService.player.getPlaybackState() == Player.STATE_READY, 20000));
        // With autoplay after calls enabled, a ringing phone-state broadcast pauses the player and
        // the idle state resumes it.
        new SharedPref(RuntimeEnvironment.getApplication()).setIsAutoplayForCall(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        AppHost.waitFor(() -> !PlayerService.player.getPlayWhenReady(), 3000);
        assertFalse(PlayerService.player.getPlayWhenReady());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        AppHost.waitFor(() -> PlayerService.player.getPlayWhenReady(), 3000);
        assertTrue(PlayerService.player.getPlayWhenReady());

        // A becoming-noisy broadcast starts a service with the pause action. Other started intents
        // ahead of it are skipped until that one is found or none are left.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppHost.waitFor(() -> false, 100);
        Intent pause = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (pause != null && !PlayerService.ACTION_PAUSE.equals(pause.getAction())) {
            pause = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(pause);
    }

    @Test
    public void mediaButtonsAndTheNotificationSendThePlayerActions() {
        assertTrue(AppHost.waitFor(() -> PlayerService.player.getPlaybackState() == Player.STATE_READY, 20000));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 101 is the player's, and it has four action buttons.
        Notification notification = Shadows.shadowOf(manager).getNotification(101);
        assertNotNull(notification);
        assertEquals(4, notification.actions.length);

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The receiver acts on key down only: down on next starts a service with the next action,
        // while up starts nothing.
        new BluetoothReceiver().onReceive(main, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        assertEquals(PlayerService.ACTION_NEXT, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        new BluetoothReceiver().onReceive(main, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // The same play/pause key first pauses, then resumes to the ready state; stop ends the
        // service's started state and removes the notification.
        pressOnSession(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(AppHost.waitFor(() -> !PlayerService.player.getPlayWhenReady(), 5000));
        pressOnSession(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(AppHost.waitFor(() -> PlayerService.player.getPlayWhenReady()
                && PlayerService.player.getPlaybackState() == Player.STATE_READY, 20000));
        pressOnSession(KeyEvent.KEYCODE_MEDIA_STOP);
        AppHost.waitFor(() -> !PlayerService.getOnStarted(), 3000);
        assertFalse(PlayerService.getOnStarted());
        assertNull(Shadows.shadowOf(manager).getNotification(101));
    }

    /** The system hands a pressed key to the active media session. */
    private void pressOnSession(int keyCode) {
        // Calls dispatchMediaButton by reflection on the framework session behind mMediaSession,
        // as the system would forward a key. The sender is package android with pid 0 and uid 0,
        // and the event is a key-up.
        ReflectionHelpers.callInstanceMethod(service.get().mMediaSession.getMediaSession(), "dispatchMediaButton",
                ReflectionHelpers.ClassParameter.from(MediaSessionManager.RemoteUserInfo.class, new MediaSessionManager.RemoteUserInfo("android", 0, 0)),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode))));
    }

    @Test
    public void stopHidesThePanel() {
        assertTrue(AppHost.waitFor(() -> TRACKS.contains(main.stationTrack.getText().toString()), 20000));
        // Stop hides the panel within 3 s and clears isPlaying.
        send(PlayerService.ACTION_STOP);
        AppHost.waitFor(() -> main.findViewById(R.id.player_panel).getVisibility() != View.VISIBLE, 3000);
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.player_panel).getVisibility());
        assertEquals(false, Constants.isPlaying);
    }
}
