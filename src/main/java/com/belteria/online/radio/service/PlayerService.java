package com.belteria.online.radio.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belteria.online.radio.Constants;
import com.belteria.online.radio.R;
import com.belteria.online.radio.activity.CategoryActivity;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.activity.SplashActivity;
import com.belteria.online.radio.activity.StationActivity;
import com.belteria.online.radio.async.AsyncGetTotalViews;
import com.belteria.online.radio.equalizer.EqualizerActivity;
import com.belteria.online.radio.exoplayer.DefaultDataSourceFactory;
import com.belteria.online.radio.icy.IcyHttpDataSource;
import com.belteria.online.radio.icy.IcyHttpDataSourceFactory;
import com.belteria.online.radio.receivers.BluetoothReceiver;
import com.belteria.online.radio.receivers.CallStateReceiver;
import com.belteria.online.radio.receivers.PlaybackReceiver;
import com.belteria.online.radio.utils.JsonUtils;
import com.belteria.online.radio.utils.SharedPref;
import com.belteria.online.radio.utils.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Random;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerService extends Service implements AudioManager.OnAudioFocusChangeListener,
        AnalyticsListener, IcyHttpDataSource.IcyHeadersListener, IcyHttpDataSource.IcyMetadataListener {

    /**
     * Intent actions handled by onStartCommand. The notification buttons, the media-session
     * callbacks and the noisy-audio receiver all reach the service by sending one of these to
     * PlayerService.
     */
    public static final String ACTION_FIRST_PLAY = "com.belteria.online.radio.action.FIRST_PLAY";
    public static final String ACTION_SEEKTO = "com.belteria.online.radio.action.SEEKTO";
    public static final String ACTION_PLAY = "com.belteria.online.radio.action.PLAY";
    public static final String ACTION_PAUSE = "com.belteria.online.radio.action.PAUSE";
    public static final String ACTION_STOP = "com.belteria.online.radio.action.STOP";
    public static final String ACTION_PREVIOUS = "com.belteria.online.radio.action.PREVIOUS";
    public static final String ACTION_NEXT = "com.belteria.online.radio.action.NEXT";
    /**
     * Sent by the notification's play/pause button; onStartCommand treats it as a toggle based on
     * Constants.isPlaying, not as a plain play.
     */
    public static final String ACTION_NOTI_PLAY = "com.belteria.online.radio.action.NOTI_PLAY";
    /**
     * Static flag set to true at the end of playStream and to false in stopPlayback, exposed
     * through setOnStarted and getOnStarted.
     */
    public static Boolean onStarted = false;
    /**
     * Assigned in onCreate and used for the notification channel and for re-posting notification
     * id 101 on Android O and later.
     */
    public static NotificationManager mNotificationManager;
    /**
     * Delays the playStream call started by checkNetworkAndStart; pending posts are cleared first,
     * so a newer start replaces one that has not run yet.
     */
    public static Handler mHandlerOnLoadStation = new Handler();
    /**
     * Shared by two delayed jobs: the view-count fetch posted from playStream and the ICY metadata
     * handling posted with the ICY_METADATA token.
     */
    public static Handler mHandlerOnAsyncView = new Handler();
    /**
     * Identity token that tags metadata posts on mHandlerOnAsyncView, so onIcyMetaData can remove
     * only those posts without touching a pending view-count fetch.
     */
    private static final Object ICY_METADATA = new Object();
    /**
     * Debounces bitrate updates from onIcyHeaders by 300 ms. Each new header callback clears the
     * previous pending one.
     */
    public static Handler mHandlerOnIcyHeaders = new Handler();
    /**
     * Last result handed to CoverTask.onPostExecute: either a cover URL or a string containing
     * "error". It is reset to null at the start of every cover result.
     */
    public static String URL_cover;
    /**
     * One handler per screen, so a new cover result cancels only that screen's pending 3-second
     * cover load.
     */
    public static Handler handlerCover_mainA = new Handler();
    public static Handler handlerCover_catA = new Handler();
    public static Handler handlerCover_stationA = new Handler();
    /**
     * Holds the user's last explicit play or pause request. It is set by the PLAY, PAUSE,
     * FIRST_PLAY and NOTI_PLAY actions and read by the call receiver to decide whether to resume
     * after a call ends.
     */
    public static Boolean isPlayingStatus = false;
    /**
     * Static handle to the running instance, assigned first in onCreate. The static AsyncTasks and
     * CoverTask reach nowPlaying, nowBitRate, notification and the application context through it.
     */
    public static PlayerService playerService;
    /**
     * Single shared player, created in onCreate and released in stopPlayback. Every playback
     * method calls it without creating a new one.
     */
    public static SimpleExoPlayer player;
    public static String TAG = "PlayerService.class";
    /**
     * Audio effects that are shared statically so the equalizer screen and stopPlayback act on the
     * same instances. Each start method releases any old instance before creating a new one.
     */
    public static Virtualizer mVirtualizer;
    public static BassBoost mBass;
    public static Equalizer mEqualizer;
    /**
     * Track text shown as the notification title. changeText resets it to
     * Constants.STATE_NON_CURRENT_TRACK, and TitleTask replaces it with the cleaned ICY title.
     */
    public String nowPlaying = "";
    public IcyHttpDataSourceFactory dataSourceFactory;
    public DefaultDataSourceFactory plainDataSourceFactory;
    /**
     * Bitrate label such as "128 kbps", written by BitrateTask and by the buffering branch of
     * playerEventListener.
     */
    public String nowBitRate = "";
    /**
     * Custom notification layouts. Only the pre-Lollipop branch of onCreate attaches them to the
     * builder, and only updateNotificationText and updateNotification change them afterwards.
     */
    public RemoteViews bigViews;
    public RemoteViews smallViews;
    /**
     * Kept as a builder, not a built Notification, so updateNotification can swap the play/pause
     * action in place and rebuild it. It stays null when the play list is empty at onCreate.
     */
    public NotificationCompat.Builder notification;
    public ServiceManager serviceManager;
    public AudioManager audioManager;
    public MediaSessionCompat mMediaSession;
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;
    /**
     * Used both for the builder and for the NotificationChannel created on Android O and later, so
     * the two must stay equal.
     */
    public String NOTIFICATION_CHANNEL_ID = "tequila_radio_free";
    /**
     * Returned from onBind so bound clients can reach this service through MusicBinder.getService.
     */
    private final Binder musicBinder = new MusicBinder();
    /**
     * Anonymous subclass that overrides onReceive with the same logic as MusicIntentReceiver. It
     * only logs plug changes and never touches playback; pausing on unplug is done by
     * playbackReceiver through the becoming-noisy broadcast.
     */
    MusicIntentReceiver headsetReceiver = new MusicIntentReceiver() {
        boolean headsetPlugged = false;

        @Override
        public final void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A missing "state" extra yields -1 and falls into the default branch, which only
                // logs.
                switch (intent.getIntExtra("state", -1)) {
                    case 0:
                        // The unplug message is logged only after a plug has been seen, so the
                        // initial state-0 broadcast delivered at registration does not log an
                        // unplug.
                        if (headsetPlugged) {
                            Log.d(TAG, "Headset is unplugged");
                            headsetPlugged = false;
                        }
                        break;
                    case 1:
                        Log.d(TAG, "Headset is plugged");
                        headsetPlugged = true;
                        break;
                    default:
                        Log.d(TAG, "I have no idea what the headset state is");
                }
            }
        }
    };
    /**
     * RINGING pauses only if audio is actually playing. IDLE resumes only when a station has been
     * started, the player is not already set to play, the "autoplay_for_call" setting is on, and
     * the user's last request was to play. A missing extra makes equalsIgnoreCase throw, and the
     * catch below swallows that.
     */
    CallStateReceiver callStateReceiver = new CallStateReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

                // A ringing call pauses only when Constants.isPlaying is true. pause() leaves
                // isPlayingStatus untouched, so the idle branch below can still resume.
                if (callState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                    if (player != null) {
                        if (Constants.isPlaying) {
                            pause();
                        }
                    }
                }
                // All five conditions must hold before play() runs. Example: the user pressed
                // pause (isPlayingStatus false), then a call ended; nothing resumes even with
                // autoplay-for-call on.
                if (callState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if (player != null) {
                        if (Constants.isPlayed) {
                            if (!player.getPlayWhenReady()) {
                                if (SharedPref.checkSettings(getApplicationContext(),
                                        SharedPref.PREF_AUTOPLAY_FOR_CALL)) {
                                    if (isPlayingStatus) {
                                        play();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Pauses when audio output becomes noisy, for example when headphones are pulled. It goes
     * through ACTION_PAUSE rather than calling pause() so that isPlayingStatus also becomes false
     * and a later call end will not resume playback.
     */
    PlaybackReceiver playbackReceiver = new PlaybackReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();

                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                    if (player != null) {
                        if (player.getPlayWhenReady()) {
                            // Only sent when the player is set to play, so repeated noisy
                            // broadcasts while paused start no service command.
                            Intent startService = new Intent(context, PlayerService.class);
                            startService.setAction(PlayerService.ACTION_PAUSE);
                            context.startService(startService);
                            Log.i("PlaybackReceiver", "ACTION_AUDIO_BECOMING_NOISY");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Only onPlayerStateChanged and onPlayerError do any work. The other callbacks are empty
     * overrides of the player's listener interface.
     */
    Player.EventListener playerEventListener = new Player.EventListener() {
        @Override
        public final void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public final void onTracksChanged(TrackGroupArray trackGroups,
                                          TrackSelectionArray trackSelections) {

        }

        @Override
        public final void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Ready and set to play is treated as "audio is really playing". Audio focus is
            // requested here instead of in play(), so it is asked for each time playback reaches
            // this state.
            if (playbackState == Player.STATE_READY && playWhenReady) {
                audioManager.requestAudioFocus(PlayerService.this,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                // setBuffering(false) also sets Constants.isPlaying to true, and it must run
                // before updateNotificationText so the notification switches to the Pause action.
                setBuffering(false);
                updateNotificationText();
                if (MainActivity.thisA != null) {
                    MainActivity.thisA.stationTrack.setText(nowPlaying);
                    MainActivity.thisA.sliderPanelStationTrack.setText(nowPlaying);
                }
                if (CategoryActivity.categoryActivity != null) {
                    CategoryActivity.categoryActivity.stationTrack.setText(nowPlaying);
                    CategoryActivity.categoryActivity.sliderPanelStationTrack.setText(nowPlaying);
                }
                if (StationActivity.intentActivity != null) {
                    StationActivity.intentActivity.stationTrack.setText(nowPlaying);
                    StationActivity.intentActivity.sliderPanelStationTrack.setText(nowPlaying);
                }
            }
            // Any buffering state shows the connecting spinner and buffering text on every live
            // screen, whether or not playWhenReady is set.
            if (playbackState == Player.STATE_BUFFERING) {
                // Written through the static playerService; the label is overwritten by
                // BitrateTask when the next ICY headers arrive.
                playerService.nowBitRate = "Загрузка";
                if (MainActivity.thisA != null) {
                    MainActivity.thisA.stationTrack.setText(Constants.STATE_BUFFERING);
                    MainActivity.thisA.sliderPanelStationTrack.setText(Constants.STATE_BUFFERING);
                    MainActivity.thisA.findViewById(R.id.progressBarBuffering).setVisibility(View.VISIBLE);
                }
                if (CategoryActivity.categoryActivity != null) {
                    CategoryActivity.categoryActivity.stationTrack.setText(Constants.STATE_BUFFERING);
                    CategoryActivity.categoryActivity.sliderPanelStationTrack.setText(Constants.STATE_BUFFERING);
                    CategoryActivity.categoryActivity.findViewById(R.id.progressBarBuffering).setVisibility(View.VISIBLE);
                }
                if (StationActivity.intentActivity != null) {
                    StationActivity.intentActivity.stationTrack.setText(Constants.STATE_BUFFERING);
                    StationActivity.intentActivity.sliderPanelStationTrack.setText(Constants.STATE_BUFFERING);
                    StationActivity.intentActivity.findViewById(R.id.progressBarBuffering).setVisibility(View.VISIBLE);
                }
            } else {
                // Every state other than buffering hides the spinner, including idle after pause()
                // and ended.
                if (MainActivity.thisA != null) {
                    MainActivity.thisA.findViewById(R.id.progressBarBuffering).setVisibility(View.GONE);
                }
                if (CategoryActivity.categoryActivity != null) {
                    CategoryActivity.categoryActivity.findViewById(R.id.progressBarBuffering).setVisibility(View.GONE);
                }
                if (StationActivity.intentActivity != null) {
                    StationActivity.intentActivity.findViewById(R.id.progressBarBuffering).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public final void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public final void onPlayerError(ExoPlaybackException error) {

            // Renderer errors are only printed. The UI keeps whatever state it had.
            if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                System.out.println("TEST: " + error.toString());
            }
            // Source errors, such as a stream that cannot be opened, switch each live screen to
            // the connection-error text, stop its spinner and show the play icon.
            // Constants.isPlaying is left unchanged here.
            if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                System.out.println("TEST: " + error.toString());
                if (MainActivity.thisA != null) {
                    MainActivity.thisA.stationTrack.setText(Constants.STATE_ERROR_CONNECTING);
                    MainActivity.thisA.sliderPanelStationTrack.setText(Constants.STATE_ERROR_CONNECTING);
                    MainActivity.thisA.isBuffering(false);
                    MainActivity.thisA.changePlayPauseIcon(false);
                }
                if (CategoryActivity.categoryActivity != null) {
                    CategoryActivity.categoryActivity.stationTrack.setText(Constants.STATE_ERROR_CONNECTING);
                    CategoryActivity.categoryActivity.sliderPanelStationTrack.setText(Constants.STATE_ERROR_CONNECTING);
                    CategoryActivity.categoryActivity.isBuffering(false);
                    CategoryActivity.categoryActivity.changePlayPauseIcon(false);
                }
                if (StationActivity.intentActivity != null) {
                    StationActivity.intentActivity.stationTrack.setText(Constants.STATE_ERROR_CONNECTING);
                    StationActivity.intentActivity.sliderPanelStationTrack.setText(Constants.STATE_ERROR_CONNECTING);
                    StationActivity.intentActivity.isBuffering(false);
                    StationActivity.intentActivity.changePlayPauseIcon(false);
                }
            }
        }

        @Override
        public final void onPositionDiscontinuity(int reason) {

        }

        @Override
        public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public final void onSeekProcessed() {

        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The same Binder instance is returned for every bind.
        return this.musicBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        // Must come first, because receivers, the media-session callbacks and the static tasks all
        // dereference playerService.
        playerService = this;
        serviceManager = new ServiceManager(this);
        // Registered on every create and unregistered in onDestroy, where each unregister has its
        // own try block.
        registerReceiver(this.callStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        registerReceiver(this.playbackReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        registerReceiver(this.headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        try {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // With an empty play list no notification, media session or RemoteViews are built, so
            // notification stays null and the getName lookups below never run.
            if (Constants.arrayList_play.size() != 0) {
                this.bigViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
                this.smallViews = new RemoteViews(getPackageName(), R.layout.layout_noti_small);
                // Tapping the notification body opens SplashActivity as a launcher intent, with
                // the "isnoti" extra set to true.
                Intent displayIntent = new Intent(this, SplashActivity.class);
                displayIntent.setAction(Intent.ACTION_MAIN);
                displayIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                displayIntent.putExtra("isnoti", true);
                // All these PendingIntents use request code 0 but carry different actions, so the
                // system keeps them as separate PendingIntents.
                PendingIntent intent = PendingIntent.getActivity(this, 0, displayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Intent previousIntent = new Intent(this, PlayerService.class);
                previousIntent.setAction(ACTION_PREVIOUS);
                PendingIntent ppreviousIntent = PendingIntent.getService(this, 0, previousIntent, 0);
                Intent playIntent = new Intent(this, PlayerService.class);
                playIntent.setAction(ACTION_NOTI_PLAY);
                PendingIntent pplayIntent = PendingIntent.getService(this, 0, playIntent, 0);
                Intent nextIntent = new Intent(this, PlayerService.class);
                nextIntent.setAction(ACTION_NEXT);
                PendingIntent pnextIntent = PendingIntent.getService(this, 0, nextIntent, 0);
                Intent closeIntent = new Intent(this, PlayerService.class);
                closeIntent.setAction(ACTION_STOP);
                // The close intent uses FLAG_CANCEL_CURRENT, so each onCreate replaces any earlier
                // close PendingIntent instead of reusing it.
                PendingIntent pcloseIntent = PendingIntent.getService(this, 0, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                // The ticker reads the station at playPos, which must be a valid index into the
                // list checked just above.
                notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_icon))
                        .setContentTitle("Connecting..")
                        .setPriority(Notification.PRIORITY_LOW)
                        .setContentIntent(intent)
                        .setSmallIcon(R.mipmap.ic_noti_play)
                        .setTicker(Constants.arrayList_play.get(Constants.playPos).getName())
                        .setChannelId(NOTIFICATION_CHANNEL_ID)
                        .setOnlyAlertOnce(true);
                // Three layouts follow. Android O and later get a channel plus a MediaStyle with
                // mipmap actions. Below Lollipop the custom RemoteViews are used. Lollipop up to N
                // get a MediaStyle with drawable actions. updateNotification follows the same
                // three-way split.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelName = "Tequila Radio Player";
                    // IMPORTANCE_LOW keeps the ongoing notification silent; the builder also sets
                    // setOnlyAlertOnce.
                    NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
                    mNotificationManager.createNotificationChannel(chan);
                    // BluetoothReceiver is given as the session's media-button receiver component,
                    // so hardware media keys are routed to this session.
                    ComponentName eventReceiver = new ComponentName(this, BluetoothReceiver.class);
                    mMediaSession = new MediaSessionCompat(getApplicationContext(), "Tequila Radio",
                            eventReceiver, null);
                    mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                            MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
                    mMediaSession.setCallback(new MediaSessionCompat.Callback() {

                        @Override
                        public boolean onMediaButtonEvent(Intent intent) {

                            // Intents without an action or extras, or without a key event, skip
                            // the switch and go straight to the default handling.
                            if (intent.getAction() != null) {
                                if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                                    KeyEvent keyEvent = null;
                                    if (intent.getExtras() != null) {
                                        keyEvent = (KeyEvent) intent.getExtras()
                                                .get(Intent.EXTRA_KEY_EVENT);
                                        if (keyEvent != null) {
                                            // Only key-up events are handled
                                            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                                return super.onMediaButtonEvent(intent);
                                            }
                                            switch (keyEvent.getKeyCode()) {
                                                // On the PLAY, PLAY_PAUSE and PAUSE keys alike,
                                                // playback toggles: pause if the player is set to
                                                // play, otherwise start the current station.
                                                case KeyEvent.KEYCODE_MEDIA_PLAY:
                                                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                                    if (player.getPlayWhenReady()) {
                                                        pause();
                                                    } else {
                                                        playStream();
                                                    }
                                                    break;
                                                case KeyEvent.KEYCODE_MEDIA_NEXT:
                                                    next();
                                                    break;
                                                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                                    previous();
                                                    break;
                                                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                                    if (player.getPlayWhenReady()) {
                                                        pause();
                                                    } else {
                                                        playStream();
                                                    }
                                                    break;
                                                case KeyEvent.KEYCODE_MEDIA_STOP:
                                                    // STOP acts only while the player is set to play.
                                                    // stopPlayback is given a STOP intent aimed at this
                                                    // service, so its stopService call stops
                                                    // PlayerService.
                                                    if (player.getPlayWhenReady()) {
                                                        Intent intent1 = new Intent(
                                                                ACTION_STOP, null, PlayerService.this, PlayerService.class);
                                                        stopPlayback(intent1);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                            return super.onMediaButtonEvent(intent);
                        }
                    });
                    mMediaSession.setActive(true);
                    // The order of the addAction calls matters. Index 0 is Close, 1 Previous, 2
                    // Play/Pause, 3 Next. The compact view shows indices 1, 2 and 3, and
                    // updateNotification replaces the action at index 2 to switch between Pause
                    // and Play.
                    notification.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setMediaSession(mMediaSession.getSessionToken())
                            .setShowCancelButton(true)
                            .setShowActionsInCompactView(1, 2, 3)
                            .setCancelButtonIntent(MediaButtonReceiver.
                                    buildMediaButtonPendingIntent(getApplicationContext(),
                                            PlaybackStateCompat.ACTION_STOP))
                    )
                            .setColorized(false)
                            .addAction(new NotificationCompat.Action(R.mipmap.ic_noti_close,
                                    "Close", pcloseIntent))
                            .addAction(new NotificationCompat.Action(R.mipmap.ic_noti_previous,
                                    "Previous", ppreviousIntent))
                            .addAction(new NotificationCompat.Action(R.mipmap.ic_noti_pause,
                                    "Pause", pplayIntent))
                            .addAction(new NotificationCompat.Action(R.mipmap.ic_noti_next,
                                    "Next", pnextIntent));
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Below Lollipop the buttons are wired through the RemoteViews click targets
                    // instead of notification actions. Tapping the collapsed view closes the
                    // player.
                    bigViews.setOnClickPendingIntent(R.id.imageView_noti_play, pplayIntent);
                    bigViews.setOnClickPendingIntent(R.id.imageView_noti_next, pnextIntent);
                    bigViews.setOnClickPendingIntent(R.id.imageView_noti_prev, ppreviousIntent);
                    bigViews.setOnClickPendingIntent(R.id.imageView_noti_close, pcloseIntent);
                    smallViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
                    // The big view starts with the pause icon; updateNotification switches it to
                    // the platform play or pause drawable afterwards.
                    bigViews.setImageViewResource(R.id.imageView_noti_play, R.mipmap.ic_noti_pause);
                    bigViews.setTextViewText(R.id.textView_noti_name,
                            Constants.arrayList_play.get(Constants.playPos).getName());
                    bigViews.setTextColor(R.id.textView_noti_name, getResources().getColor(R.color.white));
                    bigViews.setTextViewText(R.id.textView_noti_artist,
                            Constants.arrayList_play.get(Constants.playPos).getCats());
                    bigViews.setTextColor(R.id.textView_noti_artist, getResources().getColor(R.color.white));
                    smallViews.setTextViewText(R.id.status_bar_track_name,
                            Constants.arrayList_play.get(Constants.playPos).getName());
                    smallViews.setTextColor(R.id.status_bar_track_name, getResources().getColor(R.color.white));
                    smallViews.setTextViewText(R.id.status_bar_artist_name,
                            Constants.arrayList_play.get(Constants.playPos).getCats());
                    smallViews.setTextColor(R.id.status_bar_artist_name, getResources().getColor(R.color.white));
                    bigViews.setImageViewResource(R.id.imageView_noti, R.mipmap.ic_launcher_icon);
                    smallViews.setImageViewResource(R.id.status_bar_album_art, R.mipmap.ic_launcher_icon);
                    // The small view is used when collapsed and the big view when expanded.
                    notification.setCustomContentView(smallViews);
                    notification.setCustomBigContentView(bigViews);
                } else {
                    // Lollipop up to N: same media-session setup as the O branch, but no
                    // notification channel is created and drawable resources are used for the
                    // action icons.
                    ComponentName eventReceiver = new ComponentName(this, BluetoothReceiver.class);
                    mMediaSession = new MediaSessionCompat(getApplicationContext(), "Tequila Radio",
                            eventReceiver, null);
                    int flags = MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS;
                    mMediaSession.setFlags(flags | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
                    mMediaSession.setCallback(new MediaSessionCompat.Callback() {

                        @Override
                        public boolean onMediaButtonEvent(Intent intent) {

                            String intentAction = intent.getAction();
                            // Only media-button intents reach the key-event handling. Other
                            // actions go directly to the default implementation.
                            if (intentAction.equals(Intent.ACTION_MEDIA_BUTTON)) {
                                Bundle bundle = intent.getExtras();
                                if (bundle != null) {
                                    // Here the PLAY and PAUSE keys toggle as in the O branch,
                                    // while PLAY_PAUSE has no case and falls to default.
                                    KeyEvent keyEvent = (KeyEvent) bundle.get(Intent.EXTRA_KEY_EVENT);
                                    // Only key-up events are handled
                                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                        return super.onMediaButtonEvent(intent);
                                    }
                                    switch (keyEvent.getKeyCode()) {
                                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                                            if (player != null) {
                                                if (player.getPlayWhenReady()) {
                                                    pause();
                                                } else {
                                                    playStream();
                                                }
                                            }
                                            break;
                                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                                            next();
                                            break;
                                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                            previous();
                                            break;
                                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                            if (player != null) {
                                                if (player.getPlayWhenReady()) {
                                                    pause();
                                                } else {
                                                    playStream();
                                                }
                                            }
                                            break;
                                        case KeyEvent.KEYCODE_MEDIA_STOP:
                                            if (player.getPlayWhenReady()) {
                                                Intent intent1 = new Intent(
                                                        PlayerService.ACTION_STOP, null, PlayerService.this, PlayerService.class);
                                                stopPlayback(intent1);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            return super.onMediaButtonEvent(intent);
                        }
                    });
                    mMediaSession.setActive(true);
                    notification.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setMediaSession(mMediaSession.getSessionToken())
                            .setShowCancelButton(true)
                            .setShowActionsInCompactView(1, 2, 3)
                            .setCancelButtonIntent(MediaButtonReceiver.
                                    buildMediaButtonPendingIntent(getApplicationContext(),
                                            PlaybackStateCompat.ACTION_STOP)));
                    // Same action order as the O branch, so index 2 is again the play/pause slot
                    // that updateNotification swaps.
                    notification
                            .addAction(new NotificationCompat.Action(R.drawable.ic_cancel_svg_14dp,
                                    "Close", pcloseIntent))
                            .addAction(new NotificationCompat.Action(R.drawable.ic_rewind,
                                    "Previous", ppreviousIntent))
                            .addAction(new NotificationCompat.Action(R.drawable.ic_pause,
                                    "Pause", pplayIntent))
                            .addAction(new NotificationCompat.Action(R.drawable.ic_forward, "Next", pnextIntent));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With the no-screen-timeout setting on, a full wake lock and a Wi-Fi lock are taken for
        // the service's lifetime. onDestroy releases them through ensureUnlocked.
        if (SharedPref.checkSettings(getApplicationContext(), SharedPref.PREF_NO_TIMEOUT_DISPLAY)) {
            ensureLocked();
        }

        // Adaptive track selection backed by a bandwidth meter. A single-stream radio source has
        // little to choose between, but the player requires a selector.
        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        final AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        final TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // Default OkHttp client that carries the ICY-aware data source used for most stations.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        // There are two factories. plainDataSourceFactory is used for the host matched in
        // playStream. dataSourceFactory reports ICY headers and metadata back to this service.
        plainDataSourceFactory = new
                DefaultDataSourceFactory(getApplicationContext(),
                Tools.getUserAgent(getApplicationContext(), ""));
        // Registering this service as both listeners is what routes onIcyHeaders and onIcyMetaData
        // into the debouncing handlers below.
        dataSourceFactory = new IcyHttpDataSourceFactory.Builder(okHttpClient)
                .setUserAgent(Tools.getUserAgent(getApplicationContext(), "com.belteria.online.radio"))
                .setIcyHeadersListener(this)
                .setIcyMetadataChangeListener(this)
                .build();
        // The player is created after the notification setup, so an exception in the try block
        // above does not stop the player from existing.
        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);
        player.addListener(this.playerEventListener);
        player.addAnalyticsListener(this);
        // super.onCreate is called last; the base Service implementation does no setup that the
        // code above depends on.
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A START_STICKY restart can deliver a null intent, and intents without an action are
        // ignored, so nothing plays after such a restart.
        if (intent != null) {
            if (intent.getAction() != null) {
                String startAction = intent.getAction();
                switch (startAction) {
                    // First start of a station: records the play request, runs the network check
                    // and start sequence, and shows the player panel on each live screen.
                    case ACTION_FIRST_PLAY:
                        isPlayingStatus = true;
                        checkNetworkAndStart();
                        if (MainActivity.thisA != null) {
                            MainActivity.thisA.onPlayerVisible(true);
                        }
                        if (CategoryActivity.categoryActivity != null) {
                            CategoryActivity.categoryActivity.onPlayerVisible(true);
                        }
                        if (StationActivity.intentActivity != null) {
                            StationActivity.intentActivity.onPlayerVisible(true);
                        }
                        break;
                    // Reads the "seekto" long from the extras; an intent without extras makes
                    // getExtras return null and this case throw.
                    case ACTION_SEEKTO:
                        Bundle bundle = intent.getExtras();
                        long position = bundle.getLong("seekto");
                        player.seekTo((int) position);
                        break;
                    // Resumes through play(), which re-prepares the current stream only if a
                    // station was started before. Otherwise it runs the full network check and
                    // start path.
                    case ACTION_PLAY:
                        isPlayingStatus = true;
                        play();
                        break;
                    // Marks the pause as the user's choice, so neither a call end nor anything
                    // else that checks isPlayingStatus resumes it.
                    case ACTION_PAUSE:
                        isPlayingStatus = false;
                        pause();
                        break;
                    // The incoming STOP intent is passed on to stopPlayback, which uses it for
                    // stopService.
                    case ACTION_STOP:
                        stopPlayback(intent);
                        break;
                    // In online mode a missing network shows a toast and leaves playPos unchanged.
                    // In offline mode the step is taken without any check.
                    case ACTION_PREVIOUS:
                        if (Constants.isOnline) {
                            if (!serviceManager.isNetworkAvailable()) {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.internet_not_conn),
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                            previous();
                        } else {
                            previous();
                        }
                        break;
                    case ACTION_NEXT:
                        if (Constants.isOnline) {
                            if (!serviceManager.isNetworkAvailable()) {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.internet_not_conn),
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                            next();
                        } else {
                            next();
                        }
                        break;
                    // Toggles on Constants.isPlaying. Starting again needs network only in online
                    // mode, and starting sets isPlayingStatus so a later call end can resume.
                    case ACTION_NOTI_PLAY:
                        if (Constants.isPlaying) {
                            isPlayingStatus = false;
                            pause();
                            break;
                        } else {
                            if (Constants.isOnline) {
                                if (!serviceManager.isNetworkAvailable()) {
                                    Toast.makeText(getApplicationContext(),
                                            getResources().getString(R.string.internet_not_conn),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                isPlayingStatus = true;
                                play();
                            } else {
                                isPlayingStatus = true;
                                play();
                            }
                            break;
                        }
                    default:
                        break;
                }
                Log.i("onStartCommand", "startAction: " + startAction);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The recreated
        // service goes through onCreate again.
        return Service.START_STICKY;
    }

    /**
     * Asks Tools.isNetworkAvailable to report on a new Handler, which runs on the main thread
     * because it is created from service callbacks. The result arrives as msg.what, and a value of
     * 1 starts the current station.
     */
    private void checkNetworkAndStart() {

        Handler handler = new Handler() {
            public final void handleMessage(Message msg) {

                // A result other than 1 pauses only a player that is already ready; a player that
                // is still buffering keeps trying.
                if (msg.what != 1) {
                    if (player.getPlaybackState() == Player.STATE_READY) {
                        pause();
                    }
                } else {
                    // isPlayed is set before the stream starts, so a play() that arrives during
                    // the 300 ms delay re-prepares directly instead of running this check again.
                    Constants.isPlayed = true;
                    updatePlayPauseIcons();
                    // An entry whose id is " add_user_station", with the leading space, is not a
                    // stream. The first list entry is removed and next() moves on. Example: list
                    // [placeholder, A, B] at playPos 0 becomes [A, B], and next() moves playPos to
                    // 1, which is B.
                    if (Constants.arrayList_play.get(Constants.playPos).getId().equals(" add_user_station")) {
                        Constants.arrayList_play.remove(0);
                        next();
                    } else {
                        changeText();
                        if (MainActivity.thisA != null) {
                            MainActivity.thisA.stationTrack.setText(Constants.STATE_CONNECTING);
                            MainActivity.thisA.sliderPanelStationTrack.setText(Constants.STATE_CONNECTING);
                        }
                        if (CategoryActivity.categoryActivity != null) {
                            CategoryActivity.categoryActivity.stationTrack.setText(Constants.STATE_CONNECTING);
                            CategoryActivity.categoryActivity.sliderPanelStationTrack.setText(Constants.STATE_CONNECTING);
                        }
                        if (StationActivity.intentActivity != null) {
                            StationActivity.intentActivity.stationTrack.setText(Constants.STATE_CONNECTING);
                            StationActivity.intentActivity.sliderPanelStationTrack.setText(Constants.STATE_CONNECTING);
                        }
                        // Clearing first debounces starts: if another connected result arrives
                        // within 300 ms, only the last station selected gets playStream.
                        mHandlerOnLoadStation.removeCallbacksAndMessages(null);
                        mHandlerOnLoadStation.postDelayed(new Runnable() {
                            public final void run() {

                                playStream();
                            }
                        }, 300);
                        try {
                            // Notification id 101 is the same id that updateNotification reposts.
                            // With no notification built, notification.build throws and the catch
                            // only logs it.
                            startForeground(101, notification.build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // 3000 is passed to Tools.isNetworkAvailable together with the handler that receives its
        // result.
        Tools.isNetworkAvailable(handler, 3000);
    }

    /**
     * Resume path. A station started before is prepared again from its stream URL, because pause()
     * stops the player and drops its source. Without a started station it falls back to the full
     * start sequence.
     */
    private void play() {

        if (Constants.isPlayed) {
            Constants.isPlaying = true;
            MediaSource exoMediaSource = new ExtractorMediaSource.Factory(this.dataSourceFactory)
                    .setExtractorsFactory(new DefaultExtractorsFactory()).
                            createMediaSource(Uri.parse(Constants.arrayList_play.get(Constants.playPos).getStreams()));

            // A new MediaSource is built on each call, so a live stream restarts at the current
            // live point instead of resuming buffered audio.
            player.prepare(exoMediaSource);
            player.setPlayWhenReady(true);
            updatePlayPauseIcons();
        } else {
            // First start: refreshes the station details on screen, then waits for the network
            // check, which calls playStream.
            changeText();
            checkNetworkAndStart();
        }
        // On the fallback path Constants.isPlaying is unchanged, so the notification shows
        // whichever state it was in before.
        updateNotification(Constants.isPlaying);
    }

    /**
     * Steps playPos back by one, wrapping to the end, or picks a random index in shuffle mode,
     * then restarts through the network check. Example: with 5 stations, playPos 0 becomes 4.
     */
    final void previous() {

        setBuffering(true);
        // nextInt(size) returns 0 to size-1, so shuffle can pick the current station again.
        if (Constants.isShuffle) {
            int maxValue = Constants.arrayList_play.size() - 1;
            Random random = new Random();
            Constants.playPos = random.nextInt(maxValue + 1);
        } else {
            if (Constants.playPos > 0) {
                Constants.playPos -= 1;
            } else {
                Constants.playPos = Constants.arrayList_play.size() - 1;
            }
        }
        checkNetworkAndStart();
    }

    /**
     * Steps playPos forward by one, wrapping to 0, or picks a random index in shuffle mode.
     * Example: with 5 stations, playPos 4 becomes 0 and playPos 2 becomes 3.
     */
    final void next() {

        setBuffering(true);
        if (Constants.isShuffle) {
            int maxValue = Constants.arrayList_play.size() - 1;
            Random random = new Random();
            Constants.playPos = random.nextInt(maxValue + 1);
        } else {
            if (Constants.playPos < Constants.arrayList_play.size() - 1) {
                Constants.playPos += 1;
            } else {
                Constants.playPos = 0;
            }
        }
        // The notification text is updated here, before the network check, so it shows the new
        // station name while connecting.
        updateNotificationText();
        checkNetworkAndStart();
    }

    /**
     * Sets isPlaying to false before updating the icons and notification, so they show the Play
     * state. isPlayingStatus is left as it is, so callers decide whether this counts as a user
     * pause.
     */
    final void pause() {

        Constants.isPlaying = false;
        player.setPlayWhenReady(false);
        // stop() drops the prepared source; play() prepares a new one, which suits a live stream
        // that cannot resume from a buffer.
        player.stop();
        updatePlayPauseIcons();
        updateNotification(Constants.isPlaying);
    }


    /**
     * Full teardown: clears the playback flags, hides the player on each screen, closes the
     * equalizer screen, releases the player, audio focus, effects and media session, then stops
     * the service and removes the foreground notification.
     */
    final void stopPlayback(Intent intent) {

        Constants.isPlaying = false;
        Constants.isPlayed = false;
        // isAppFirst is cleared here; other code reads it elsewhere.
        Constants.isAppFirst = false;
        if (MainActivity.thisA != null) {
            MainActivity.thisA.changePlayPauseIcon(Constants.isPlaying);
            MainActivity.thisA.onPlayerVisible(false);
        }
        if (CategoryActivity.categoryActivity != null) {
            CategoryActivity.categoryActivity.changePlayPauseIcon(Constants.isPlaying);
            CategoryActivity.categoryActivity.onPlayerVisible(false);
        }
        if (StationActivity.intentActivity != null) {
            StationActivity.intentActivity.changePlayPauseIcon(Constants.isPlaying);
            StationActivity.intentActivity.onPlayerVisible(false);
        }
        // The equalizer screen is closed before the effects it controls are released just below.
        if (EqualizerActivity.equalizerActivity != null) {
            EqualizerActivity.equalizerActivity.onBackPressed();
        }
        // After release() the static player stays non-null but released. Only onCreate assigns a
        // new instance.
        player.stop();
        player.release();
        releaseAudioFocus();
        if (mEqualizer != null) {
            mEqualizer.release();
        }
        if (mVirtualizer != null) {
            mVirtualizer.release();
        }
        if (mBass != null) {
            mBass.release();
        }
        setOnStarted(false);
        if (mMediaSession != null) {
            mMediaSession.release();
        }
        // stopService with an intent aimed at PlayerService stops this service. Callers pass
        // either the STOP intent from onStartCommand or one built by the media-session callbacks.
        stopService(intent);
        stopForeground(true);
    }

    public void setVolume(float volume) {

        player.setVolume(volume);
    }

    /**
     * Shows or hides the buffering state on each live screen and keeps Constants.isPlaying as its
     * inverse: buffering true makes isPlaying false, and false makes it true.
     */
    private static void setBuffering(Boolean buffering) {

        if (MainActivity.thisA != null) {
            MainActivity.thisA.isBuffering(buffering);
        }
        if (CategoryActivity.categoryActivity != null) {
            CategoryActivity.categoryActivity.isBuffering(buffering);
        }
        if (StationActivity.intentActivity != null) {
            StationActivity.intentActivity.isBuffering(buffering);
        }
        // This is the only place where leaving the buffering state sets isPlaying to true.
        // onPlayerStateChanged relies on it when the player becomes ready.
        Constants.isPlaying = !buffering;
    }

    /**
     * Starts the station at playPos: marks it as buffering, loads its icon for the notification,
     * prepares a source with the factory chosen by host, refreshes screen text, and in online mode
     * schedules a view-count fetch once per new station.
     */
    public void playStream() {

        setBuffering(true);
        // The icon download runs in the background and only changes the notification's large icon,
        // which appears at the next rebuild.
        new BitmapTask().execute(Constants.arrayList_play.get(Constants.playPos).getIconUrl());
        // Computed before CURRENT_PLAY_STATION_ID is updated below. It is true only when the
        // station differs from the one last started online, so replaying the same station does not
        // fetch the view count again.
        Constants.isPushViews = !Constants.CURRENT_PLAY_STATION_ID.equals(Constants.arrayList_play.get(Constants.playPos).getId());
        // Streams on the matched host use the plain factory, so no ICY callbacks are wired for
        // them. The second track line is blanked because no metadata will fill it.
        if (Constants.arrayList_play.get(Constants.playPos).getStreams().contains("101.ru")) {
            MediaSource exoMediaSource = new ExtractorMediaSource.Factory(plainDataSourceFactory)
                    .setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(
                            Uri.parse(Constants.arrayList_play.get(Constants.playPos).getStreams()));
            player.prepare(exoMediaSource);
            player.setPlayWhenReady(true);
            if (MainActivity.thisA != null) {
                // A single space, not an empty string, is written to clear the line.
                MainActivity.thisA.txt_songartistname_slidetoptwo.setText(" ");
                MainActivity.thisA.iv_background.setVisibility(View.GONE);
            }
            if (CategoryActivity.categoryActivity != null) {
                CategoryActivity.categoryActivity.txt_songartistname_slidetoptwo.setText(" ");
                CategoryActivity.categoryActivity.iv_background.setVisibility(View.GONE);
            }
            if (StationActivity.intentActivity != null) {
                StationActivity.intentActivity.txt_songartistname_slidetoptwo.setText(" ");
                StationActivity.intentActivity.iv_background.setVisibility(View.GONE);
            }
        } else {
            // The placeholder entry is skipped by moving on to the next station, which runs the
            // network check again.
            if (" add_user_station".equals(Constants.arrayList_play.get(Constants.playPos).getId())) {
                next();
            } else {
                if (MainActivity.thisA != null) {
                    MainActivity.thisA.iv_background.setVisibility(View.GONE);
                }
                if (CategoryActivity.categoryActivity != null) {
                    CategoryActivity.categoryActivity.iv_background.setVisibility(View.GONE);
                }
                if (StationActivity.intentActivity != null) {
                    StationActivity.intentActivity.iv_background.setVisibility(View.GONE);
                }
                MediaSource exoMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                        .setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(
                                Uri.parse(Constants.arrayList_play.get(Constants.playPos).getStreams()));

                player.prepare(exoMediaSource);
                player.setPlayWhenReady(true);
            }
        }
        // CURRENT_PLAY_STATION_ID is recorded only in online mode, so isPushViews is true on every
        // offline start.
        if (Constants.isOnline) {
            Constants.CURRENT_PLAY_STATION_ID = Constants.arrayList_play.get(Constants.playPos).getId();
            changeText();
            if (Constants.isPushViews) {
                mHandlerOnAsyncView.removeCallbacksAndMessages(null);
                // mHandlerOnAsyncView also debounces ICY metadata; clearing it here drops the
                // previous station's pending metadata as well.
                mHandlerOnAsyncView.postDelayed(() -> fetchTotalViews(), 100);
            }
        }
        // Set even when the placeholder branch only called next(); that call leads back here once
        // the next start is made.
        setOnStarted(true);
    }

    /**
     * Static so it can be posted as a lambda; it reads playPos when it runs, 100 ms after posting,
     * not when it is posted.
     */
    private static void fetchTotalViews() {

        new AsyncGetTotalViews().execute(Constants.arrayList_play.get(Constants.playPos).getId());
    }

    /**
     * Shows Constants.isPlaying on each live screen's play/pause button.
     */
    private static void updatePlayPauseIcons() {

        if (MainActivity.thisA != null) {
            MainActivity.thisA.changePlayPauseIcon(Constants.isPlaying);
        }
        if (CategoryActivity.categoryActivity != null) {
            CategoryActivity.categoryActivity.changePlayPauseIcon(Constants.isPlaying);
        }
        if (StationActivity.intentActivity != null) {
            StationActivity.intentActivity.changePlayPauseIcon(Constants.isPlaying);
        }
    }

    /**
     * In online mode, pushes the current station's nine fields (id, name, categories, views,
     * average rate, description, icon URL, stream, total rate) to each live screen. In offline
     * mode it does nothing.
     */
    public void changeText() {

        if (Constants.isOnline) {
            // The track text is reset to the no-track label whenever station details are
            // refreshed, so an old ICY title is not shown for a new station.
            this.nowPlaying = Constants.STATE_NON_CURRENT_TRACK;
            if (MainActivity.thisA != null) {
                MainActivity.thisA.changeText(Constants.arrayList_play.get(Constants.playPos).getId(),
                        Constants.arrayList_play.get(Constants.playPos).getName(),
                        Constants.arrayList_play.get(Constants.playPos).getCats(),
                        Constants.arrayList_play.get(Constants.playPos).getTotalViews(),
                        Constants.arrayList_play.get(Constants.playPos).getRateAvg(),
                        Constants.arrayList_play.get(Constants.playPos).getDescription(),
                        Constants.arrayList_play.get(Constants.playPos).getIconUrl(),
                        Constants.arrayList_play.get(Constants.playPos).getStreams(),
                        Constants.arrayList_play.get(Constants.playPos).getTotalRate());
            }
            if (CategoryActivity.categoryActivity != null) {
                CategoryActivity.categoryActivity.changeText(Constants.arrayList_play.get(Constants.playPos).getId(),
                        Constants.arrayList_play.get(Constants.playPos).getName(),
                        Constants.arrayList_play.get(Constants.playPos).getCats(),
                        Constants.arrayList_play.get(Constants.playPos).getTotalViews(),
                        Constants.arrayList_play.get(Constants.playPos).getRateAvg(),
                        Constants.arrayList_play.get(Constants.playPos).getDescription(),
                        Constants.arrayList_play.get(Constants.playPos).getIconUrl(),
                        Constants.arrayList_play.get(Constants.playPos).getStreams(),
                        Constants.arrayList_play.get(Constants.playPos).getTotalRate());
            }
            if (StationActivity.intentActivity != null) {
                StationActivity.intentActivity.changeText(Constants.arrayList_play.get(Constants.playPos).getId(),
                        Constants.arrayList_play.get(Constants.playPos).getName(),
                        Constants.arrayList_play.get(Constants.playPos).getCats(),
                        Constants.arrayList_play.get(Constants.playPos).getTotalViews(),
                        Constants.arrayList_play.get(Constants.playPos).getRateAvg(),
                        Constants.arrayList_play.get(Constants.playPos).getDescription(),
                        Constants.arrayList_play.get(Constants.playPos).getIconUrl(),
                        Constants.arrayList_play.get(Constants.playPos).getStreams(),
                        Constants.arrayList_play.get(Constants.playPos).getTotalRate());
            }
        }
    }

    /**
     * Focus is requested with AUDIOFOCUS_GAIN when playback becomes ready. The cases below follow
     * the platform's focus levels.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Restores full volume after ducking; 1.0 is the player's maximum.
                player.setVolume(1.0f);
                Log.i(TAG, "AUDIOFOCUS_GAIN");
                break;

            // Both permanent and transient losses stop the stream through pause(). Nothing in this
            // method resumes it when focus comes back.
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                Log.i(TAG, "AUDIOFOCUS_LOSS");
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pause();
                Log.i(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducks to 30% volume while another app briefly needs focus; a later GAIN restores
                // 1.0.
                player.setVolume(0.3f);
                Log.i(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;

            // These gain variants are only logged and change nothing.
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                Log.i(TAG, "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                break;

            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                Log.i(TAG, "AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE");
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the platform reports the abandon request as granted; stopPlayback
     * ignores the result.
     */
    private boolean releaseAudioFocus() {

        return this.audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Runs when the player reports its audio session. Effects start only when the active-equalizer
     * setting is on.
     */
    @Override
    public void onAudioSessionId(AnalyticsListener.EventTime eventTime, int audioSessionId) {

        if (SharedPref.checkSettings(getApplicationContext(), SharedPref.PREF_ACTIVE_EQUALIZER)) {
            startEqualizer(0);
        }
    }

    /**
     * Recreates the equalizer on the given session and, when the equalizer setting is on, applies
     * the five saved band levels, then starts bass boost and virtualizer.
     */
    public void startEqualizer(int audioSessionId) {

        // Releasing before reassigning keeps at most one native equalizer held in the static
        // field.
        if (mEqualizer != null) {
            mEqualizer.release();
        }
        mEqualizer = new Equalizer(0, audioSessionId);

        try {
            // With the status setting off, the equalizer exists but stays disabled, and bass boost
            // and virtualizer are not started.
            if (SharedPref.checkSettings(getApplicationContext(), SharedPref.PREF_EQUALIZER_STATUS)) {
                mEqualizer.setEnabled(true);
                // Bands 0 to 4 are set from the five saved levels; this assumes the device
                // equalizer has at least five bands.
                mEqualizer.setBandLevel((short) 0, SharedPref.checkBandLevel(getApplicationContext(), SharedPref.PREF_BANDLEVEL0));
                mEqualizer.setBandLevel((short) 1, SharedPref.checkBandLevel(getApplicationContext(), SharedPref.PREF_BANDLEVEL1));
                mEqualizer.setBandLevel((short) 2, SharedPref.checkBandLevel(getApplicationContext(), SharedPref.PREF_BANDLEVEL2));
                mEqualizer.setBandLevel((short) 3, SharedPref.checkBandLevel(getApplicationContext(), SharedPref.PREF_BANDLEVEL3));
                mEqualizer.setBandLevel((short) 4, SharedPref.checkBandLevel(getApplicationContext(), SharedPref.PREF_BANDLEVEL4));
                // The nested try blocks log a failure for each effect separately. startBassBoost
                // and startVirtualizer also catch their own RuntimeExceptions.
                try {
                    startBassBoost(audioSessionId);
                    try {
                        startVirtualizer(audioSessionId);
                    } catch (Exception e) {
                        Log.e(TAG, "Virtualizer: Error. " + e.getMessage());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "BassBoost: Error. " + e.getMessage());
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Equalizer: Error. " + e.getMessage());
        }
    }

    /**
     * Recreates bass boost at priority 0 on the session and applies the saved strength only if the
     * device supports strength control.
     */
    public void startBassBoost(int audioSessionId) {

        if (mBass != null) {
            mBass.release();
        }
        try {
            mBass = new BassBoost(0, audioSessionId);
            // On devices that cannot set strength, the effect is created but left disabled.
            if (mBass.getStrengthSupported()) {
                mBass.setEnabled(true);
                short bassLevel = SharedPref.checkBandLevel(getApplicationContext(), SharedPref.PREF_BASS_LEVEL);
                mBass.setStrength(bassLevel);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "BassBoost: Error. " + e.getMessage());
        }
    }

    /**
     * Same pattern as startBassBoost: release the old instance, create a new one, then enable it
     * and apply the saved strength only when supported.
     */
    public void startVirtualizer(int audioSessionId) {

        if (mVirtualizer != null) {
            mVirtualizer.release();
        }
        try {
            mVirtualizer = new Virtualizer(0, audioSessionId);
            if (mVirtualizer.getStrengthSupported()) {
                mVirtualizer.setEnabled(true);
                short virtualizerLevel = SharedPref.checkBandLevel(getApplicationContext(), SharedPref.PREF_VIRTUALIZER_LEVEL);
                mVirtualizer.setStrength(virtualizerLevel);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Virtualizer: Error. " + e.getMessage());
        }
    }

    /**
     * Static accessors around onStarted, so callers can read the flag without a bound service.
     */
    public static void setOnStarted(Boolean status) {

        PlayerService.onStarted = status;
    }

    public static Boolean getOnStarted() {

        return PlayerService.onStarted;
    }

    /**
     * Releases the screen and Wi-Fi locks, unregisters the three receivers and removes the
     * foreground notification. The player and media session are released in stopPlayback, not
     * here.
     */
    @Override
    public void onDestroy() {

        // Releases whatever locks are held, whatever the setting is now.
        ensureUnlocked();
        // Each unregister is wrapped on its own because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered; one failure must not
        // skip the others.
        try {
            unregisterReceiver(this.callStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(this.playbackReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(this.headsetReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing true also removes the notification.
        stopForeground(true);
    }

    /**
     * Puts the current station name into the notification (and the category too on the
     * pre-Lollipop RemoteViews), then rebuilds it through updateNotification. Exceptions, such as
     * a null builder, are only logged.
     */
    private void updateNotificationText() {

        try {
            // The O-and-later and the Lollipop-to-N branches do the same thing; only pre-Lollipop
            // writes into the RemoteViews.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification.setContentText(Constants.arrayList_play.get(Constants.playPos).getName());
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bigViews.setTextViewText(R.id.textView_noti_name,
                        Constants.arrayList_play.get(Constants.playPos).getName());
                bigViews.setTextViewText(R.id.textView_noti_artist,
                        Constants.arrayList_play.get(Constants.playPos).getCats());
                smallViews.setTextViewText(R.id.status_bar_artist_name,
                        Constants.arrayList_play.get(Constants.playPos).getCats());
                smallViews.setTextViewText(R.id.status_bar_track_name,
                        Constants.arrayList_play.get(Constants.playPos).getName());
            } else {
                notification.setContentText(Constants.arrayList_play.get(Constants.playPos).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try block, so it always uses the current Constants.isPlaying.
        updateNotification(Constants.isPlaying);
    }

    /**
     * Switches the play/pause control to match status, sets nowPlaying as the title, and re-posts
     * foreground notification 101. RestrictedApi is suppressed because mActions is accessed
     * directly.
     */
    @SuppressLint("RestrictedApi")
    private void updateNotification(Boolean status) {

        Context context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Removing index 2 and inserting the new action at index 2 keeps Close, Previous
                // and Next in place. If the list is shorter, remove throws, the catch logs it, and
                // add at index 2 can then throw too.
                notification.mActions.remove(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent playIntent = new Intent(context, PlayerService.class);
            playIntent.setAction(ACTION_NOTI_PLAY);
            // The same NOTI_PLAY action is attached whichever label is shown, because
            // onStartCommand decides between play and pause.
            PendingIntent ppauseIntent = PendingIntent.getService(context, 0, playIntent, 0);

            if (status) {
                notification.mActions.add(2, new NotificationCompat.Action(R.mipmap.ic_noti_pause,
                        "Pause", ppauseIntent));
                notification.setContentTitle(nowPlaying);
            } else {
                notification.mActions.add(2, new NotificationCompat.Action(R.mipmap.ic_noti_play,
                        "Play", ppauseIntent));
                notification.setContentTitle(nowPlaying);
            }
            // startForeground keeps the service in the foreground, and notify pushes the rebuilt
            // content for the same id.
            startForeground(101, notification.build());
            mNotificationManager.notify(101, notification.build());
        } else {
            // Pre-Lollipop swaps only the icon in the big custom view, using the platform's own
            // play and pause drawables.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (status) {
                    bigViews.setImageViewResource(R.id.imageView_noti_play, android.R.drawable.ic_media_pause);
                } else {
                    bigViews.setImageViewResource(R.id.imageView_noti_play, android.R.drawable.ic_media_play);
                }
                startForeground(101, notification.build());
            } else {
                try {
                    notification.mActions.remove(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent playIntent = new Intent(context, PlayerService.class);
                playIntent.setAction(ACTION_NOTI_PLAY);
                PendingIntent ppauseIntent = PendingIntent.getService(context, 0, playIntent, 0);

                if (status) {
                    notification.mActions.add(2, new NotificationCompat.Action(R.drawable.ic_pause,
                            "Pause", ppauseIntent));
                    // On Lollipop to N the status-bar icon also changes: playing shows
                    // ic_noti_play and paused shows ic_noti_pause.
                    notification.setSmallIcon(R.mipmap.ic_noti_play);
                    notification.setContentTitle(nowPlaying);
                } else {
                    notification.mActions.add(2, new NotificationCompat.Action(R.drawable.ic_play,
                            "Play", ppauseIntent));
                    notification.setSmallIcon(R.mipmap.ic_noti_pause);
                    notification.setContentTitle(nowPlaying);
                }
                startForeground(101, notification.build());
            }
        }
    }

    /**
     * Debounces header callbacks by 300 ms and then posts the bitrate. For streams on the
     * plain-factory host it posts null, which BitrateTask shows as "~ kbps".
     */
    @Override
    public void onIcyHeaders(IcyHttpDataSource.IcyHeaders icyHeaders) {

        mHandlerOnIcyHeaders.removeCallbacksAndMessages(null);
        mHandlerOnIcyHeaders.postDelayed(new Runnable() {
            @SuppressLint("SetTextI18n")
            public final void run() {

                if (Constants.arrayList_play.get(Constants.playPos).getStreams().contains("101.ru")) {
                    setOnIcyBitrate(null);
                } else {
                    try {
                        // Removes every "000" run from the header value. Example: 128000 becomes
                        // "128", which BitrateTask shows as "128 kbps". An exception while reading
                        // the value is only logged, and the bitrate is then left unchanged.
                        setOnIcyBitrate(String.valueOf(icyHeaders.getBitRate()).replace("000", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 300);
    }

    @Override
    public void onIcyMetaData(IcyHttpDataSource.IcyMetadata icyMetadata) {

        mHandlerOnAsyncView.removeCallbacksAndMessages(ICY_METADATA);
        // Metadata is debounced by 300 ms, so only the last block in a burst is shown. Only the
        // posts tagged ICY_METADATA are removed, so a pending fetchTotalViews still runs.
        mHandlerOnAsyncView.postAtTime(() -> handleIcyMetadata(icyMetadata), ICY_METADATA, SystemClock.uptimeMillis() + 300);
    }

    /**
     * Runs 300 ms after the last metadata block. It extracts StreamTitle and hands it to
     * TitleTask, or hands null when the title is missing or the stream uses the plain-factory
     * host.
     */
    private void handleIcyMetadata(IcyHttpDataSource.IcyMetadata icyMetadata) {

        if (Constants.arrayList_play.get(Constants.playPos).getStreams().contains("101.ru")) {
            setOnIcyMetaData(null);
        } else {
            try {
                // The literal markers "StreamTitle='", "StreamUrl='" and "' & " are stripped from
                // the raw value. A missing StreamTitle makes replace throw, which falls through to
                // the "no title" path below.
                String title = icyMetadata.getMetadata().get("StreamTitle")
                        .replace("StreamTitle='", "").replace("StreamUrl='", "").replace("' & ", "");
                // If starting TitleTask throws, the stream is restarted by sending PAUSE and then
                // PLAY to the service. Those intents also set isPlayingStatus, first to false and
                // then back to true.
                try {
                    setOnIcyMetaData(title);
                } catch (Exception e) {
                    Intent pauseIntent = new Intent(playerService, PlayerService.class);
                    pauseIntent.setAction(PlayerService.ACTION_PAUSE);
                    playerService.startService(pauseIntent);

                    Intent playIntent = new Intent(playerService, PlayerService.class);
                    playIntent.setAction(PlayerService.ACTION_PLAY);
                    playerService.startService(playIntent);
                }
            } catch (Exception e) {
                // Any failure in the extraction counts as "no title", so the screens show the
                // no-track label.
                setOnIcyMetaData(null);
            }
        }
    }

    /**
     * Goes through an AsyncTask so the text is applied in onPostExecute on the main thread.
     */
    public void setOnIcyMetaData(String metaData) {

        new TitleTask().execute(metaData);
    }

    /**
     * Same main-thread handoff as setOnIcyMetaData, through BitrateTask.
     */
    public void setOnIcyBitrate(String bitrate) {

        new BitrateTask().execute(bitrate);
    }

    /**
     * Takes a full wake lock and a high-performance Wi-Fi lock, each only if not already held.
     * Neither has a timeout, so both stay held until ensureUnlocked.
     */
    @SuppressLint("WakelockTimeout")
    public void ensureLocked() {

        // The null checks make repeated calls harmless: a second call neither creates nor acquires
        // another lock.
        if (this.wakeLock == null) {
            PowerManager powerManagerService = (PowerManager) this.
                    getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (powerManagerService != null) {
                this.wakeLock =
                        powerManagerService.newWakeLock(
                                PowerManager.FULL_WAKE_LOCK,
                                "com.belteria.online.radio:wakeLock");
                // Acquired without a timeout, which is why the WakelockTimeout lint warning is
                // suppressed.
                this.wakeLock.acquire();
            }
        }
        if (this.wifiLock == null) {
            WifiManager wifiManagerService =
                    (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManagerService != null) {
                // WIFI_MODE_FULL_HIGH_PERF keeps the Wi-Fi radio at full performance while the
                // lock is held.
                this.wifiLock = wifiManagerService.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                        "com.belteria.online.radio:wifiLock");
                this.wifiLock.acquire();
            }
        }
    }

    /**
     * Releases each held lock and nulls the field, so a later ensureLocked creates fresh locks and
     * a second call does nothing.
     */
    public void ensureUnlocked() {

        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
        if (this.wifiLock != null) {
            this.wifiLock.release();
            this.wifiLock = null;
        }
    }

    /**
     * Hands bound clients the running service instance, so they can call methods such as setVolume
     * or startEqualizer directly.
     */
    public class MusicBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    /**
     * Logs headset plug and unplug broadcasts only. headsetPlugged remembers the last state so
     * that an unplug is logged only after a plug.
     */
    public class MusicIntentReceiver extends android.content.BroadcastReceiver {
        boolean headsetPlugged = false;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                switch (intent.getIntExtra("state", -1)) {
                    case 0:
                        if (headsetPlugged) {
                            Log.d(TAG, "Headset is unplugged");
                            headsetPlugged = false;
                        }
                        break;
                    case 1:
                        Log.d(TAG, "Headset is plugged");
                        headsetPlugged = true;
                        break;
                    default:
                        Log.d(TAG, "I have no idea what the headset state is");
                }
            }
        }
    }

    /**
     * Looks up a cover image for a track title in the background and, after 3 seconds, shows it in
     * the background image of each live screen. Error results show a transparent image instead.
     */
    static final class CoverTask extends AsyncTask<String, Void, String> {

        /**
         * Every failure, including JSON parsing, becomes a string starting with "error: ", so
         * onPostExecute always receives a String.
         */
        protected final String doInBackground(String... queries) {

            try {
                String jsonCover = JsonUtils.getJSONCover(playerService.getApplicationContext(),
                        URI.create("https://radio-covers.example/files/searchcovers.php?query="
                                + Uri.encode(queries[0])));
                String imageUrl;
                JSONObject jsonObj = new JSONObject(jsonCover);
                // optString returns an empty string for a missing key, so a response with neither
                // key yields an empty result and no image is loaded.
                String error = jsonObj.optString("error");
                imageUrl = jsonObj.optString("imageUrl");
                // A non-empty "error" field wins even when "imageUrl" is also present.
                if (!error.isEmpty()) {
                    return "error: " + error;
                } else return imageUrl;
            } catch (JSONException e) {
                return "error: " + e.getMessage();
            } catch (Exception e) {
                return "error: " + e.getMessage();
            }
        }

        /**
         * Runs on the main thread. For each live screen it cancels that screen's pending cover
         * load and posts a new one 3 seconds later, so the last result in a burst wins.
         */
        protected final void onPostExecute(final String coverUrl) {

            URL_cover = null;
            // A null or empty result leaves URL_cover null and changes no screen.
            if (coverUrl != null && !coverUrl.isEmpty()) {
                // Any result containing "error" takes this branch and loads a transparent color
                // into each background, hiding the previous cover.
                if (coverUrl.contains("error")) {
                    URL_cover = coverUrl;
                    if (MainActivity.thisA != null) {
                        handlerCover_mainA.removeCallbacksAndMessages(null);
                        handlerCover_mainA.postDelayed(new Runnable() {
                            public final void run() {

                                // fit() on the main screen sizes the image to the view. The
                                // fade-in runs only when Picasso reports success.
                                Picasso.get().load(android.R.color.transparent).priority(Picasso.Priority.HIGH).fit()
                                        .error(android.R.color.transparent).into(MainActivity.thisA.iv_background, new Callback() {
                                    public final void onSuccess() {

                                        // Setting alpha to 0 first makes the 200 ms animation fade
                                        // the image in from fully transparent.
                                        MainActivity.thisA.iv_background.setAlpha(0.0f);
                                        MainActivity.thisA.iv_background.animate().setDuration(200)
                                                .alpha(1.0f).
                                                start();
                                    }

                                    public final void onError(Exception e) {

                                    }
                                });
                                MainActivity.thisA.iv_background.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                    }
                    if (CategoryActivity.categoryActivity != null) {
                        handlerCover_catA.removeCallbacksAndMessages(null);
                        handlerCover_catA.postDelayed(new Runnable() {
                            public final void run() {

                                Picasso.get().load(android.R.color.transparent).priority(Picasso.Priority.HIGH).error(android.R.color.transparent).
                                        into(CategoryActivity.categoryActivity.iv_background, new Callback() {
                                    public final void onSuccess() {

                                        CategoryActivity.categoryActivity.iv_background.setAlpha(0.0f);
                                        CategoryActivity.categoryActivity.iv_background.animate().setDuration(200)
                                                .alpha(1.0f).start();
                                    }

                                    public final void onError(Exception e) {

                                    }
                                });
                                CategoryActivity.categoryActivity.iv_background.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                    }
                    if (StationActivity.intentActivity != null) {
                        handlerCover_stationA.removeCallbacksAndMessages(null);
                        handlerCover_stationA.postDelayed(new Runnable() {
                            public final void run() {

                                Constants.arrayList_play.get(Constants.playPos).getIconUrl();
                                Picasso.get().load(android.R.color.transparent).priority
                                        (Picasso.Priority.HIGH).error(android.R.color.transparent)
                                        .into(StationActivity.intentActivity.iv_background, new Callback() {
                                            public final void onSuccess() {

                                                StationActivity.intentActivity.iv_background.setAlpha(0.0f);
                                                StationActivity.intentActivity.iv_background.animate()
                                                        .setDuration(200).alpha(1.0f).
                                                        start();
                                            }

                                            public final void onError(Exception e) {

                                            }
                                        });
                                StationActivity.intentActivity.iv_background.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                    }
                } else {
                    // A real URL is stored in URL_cover and loaded into each live screen after the
                    // same 3-second delay.
                    URL_cover = coverUrl;
                    if (MainActivity.thisA != null) {
                        handlerCover_mainA.removeCallbacksAndMessages(null);
                        handlerCover_mainA.postDelayed(new Runnable() {
                            public final void run() {

                                // The main screen uses Tools.createRoundedImageView instead of
                                // Picasso, so it gets no fade-in from this code.
                                Tools.createRoundedImageView(playerService.getApplicationContext(), coverUrl,
                                        MainActivity.thisA.iv_background);
                                MainActivity.thisA.iv_background.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                    }
                    if (CategoryActivity.categoryActivity != null) {
                        handlerCover_catA.removeCallbacksAndMessages(null);
                        handlerCover_catA.postDelayed(new Runnable() {
                            public final void run() {

                                // A failed load shows a transparent color; onError does nothing
                                // else.
                                Picasso.get().load(coverUrl).priority
                                        (Picasso.Priority.HIGH).fit().error(android.R.color.transparent).
                                        into(CategoryActivity.categoryActivity.iv_background, new Callback() {
                                            public final void onSuccess() {

                                                CategoryActivity.categoryActivity.iv_background.setAlpha(0.0f);
                                                CategoryActivity.categoryActivity.iv_background.animate()
                                                        .setDuration(200).alpha(1.0f).start();
                                            }

                                            public final void onError(Exception e) {

                                            }
                                        });
                                CategoryActivity.categoryActivity.iv_background.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                    }
                    if (StationActivity.intentActivity != null) {
                        handlerCover_stationA.removeCallbacksAndMessages(null);
                        handlerCover_stationA.postDelayed(new Runnable() {
                            public final void run() {

                                Picasso.get().load(coverUrl).priority(Picasso.Priority.HIGH).fit()
                                        .error(android.R.color.transparent).into(StationActivity.intentActivity.iv_background,
                                        new Callback() {

                                            public final void onSuccess() {

                                                StationActivity.intentActivity.iv_background.setAlpha(0.0f);
                                                StationActivity.intentActivity.iv_background.animate()
                                                        .setDuration(200).alpha(1.0f).start();
                                            }

                                            public final void onError(Exception e) {

                                            }
                                        });
                                StationActivity.intentActivity.iv_background.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                    }
                }
            }
            super.onPostExecute(coverUrl);
        }
    }

    /**
     * Passes a bitrate string from the ICY header callback to the main thread, sets nowBitRate,
     * and refreshes the screens through changeText.
     */
    static final class BitrateTask extends AsyncTask<String, Void, String> {
        /**
         * No background work; the value is returned unchanged so onPostExecute runs on the main
         * thread.
         */
        protected final String doInBackground(String... bitrates) {

            return bitrates[0];
        }

        @SuppressLint("SetTextI18n")
        protected final void onPostExecute(String bitrate) {

            // Null and empty values both show "~ kbps". Example: "128" becomes "128 kbps".
            if (bitrate != null) {
                if (!bitrate.isEmpty()) {
                    playerService.nowBitRate = bitrate + " kbps";
                    // The station with id "62" always shows 320 kbps, whatever the header reports.
                    if (Constants.arrayList_play.get(Constants.playPos).getId().equals("62")) {
                        playerService.nowBitRate = "320 kbps";
                    }
                } else {
                    playerService.nowBitRate = "~ kbps";
                }
            } else {
                playerService.nowBitRate = "~ kbps";
            }
            // changeText runs even in the null case; in online mode it also resets nowPlaying to
            // the no-track label.
            playerService.changeText();
            super.onPostExecute(bitrate);
        }
    }

    /**
     * Applies a track title on the main thread. A readable title updates the screens and
     * notification and may start a cover lookup. A null title, or one containing a literal
     * backslash-u sequence, shows the no-track label instead. An empty title changes nothing.
     */
    static final class TitleTask extends AsyncTask<String, Void, String> {
        protected final String doInBackground(String... titles) {

            return titles[0];
        }

        protected final void onPostExecute(String title) {

            if (title != null) {
                if (!title.isEmpty()) {
                    // The test is for the two characters backslash and u in the title text.
                    if (!title.contains("\\u")) {
                        // Decodes only the %20 and %2D escapes and turns a leftover "StreamUrl='"
                        // into a dash. Example: "Artist%20%2D%20Song" becomes "Artist - Song".
                        title = title.replace("%20", " ").replace("%2D", "-").replace("StreamUrl='", "-").trim();
                        if (MainActivity.thisA != null) {
                            MainActivity.thisA.stationTrack.setText(title);
                            MainActivity.thisA.sliderPanelStationTrack.setText(title);
                        }
                        if (CategoryActivity.categoryActivity != null) {
                            CategoryActivity.categoryActivity.stationTrack.setText(title);
                            CategoryActivity.categoryActivity.sliderPanelStationTrack.setText(title);
                        }
                        if (StationActivity.intentActivity != null) {
                            StationActivity.intentActivity.stationTrack.setText(title);
                            StationActivity.intentActivity.sliderPanelStationTrack.setText(title);
                        }
                        // nowPlaying is set before updateNotification, so the title change appears
                        // in the notification.
                        playerService.nowPlaying = title;
                        playerService.updateNotification(Constants.isPlaying);
                        if (SharedPref.checkSettings(playerService.getApplicationContext(), SharedPref.PREF_ALBUM_COVER)) {
                            // Titles that are only a bare dash, with or without spaces, start no
                            // cover lookup.
                            if (!title.equals(" -") && !title.equals(" - ") &&
                                    !title.equals("-")) {
                                // Strips #, : and | and turns slashes into %20 before CoverTask
                                // URL-encodes it. Example: "AC/DC: Song" becomes "AC%20DC Song".
                                String param = title.replace("#", "").replace(":", "").
                                        replace("|", "").replace("\\", "%20").replace("/", "%20");
                                new CoverTask().execute(param);
                            }
                        }
                    } else {
                        // A title with a backslash-u sequence shows the no-track label, and with
                        // the album-cover setting on the background is filled with the dark color.
                        if (MainActivity.thisA != null) {
                            MainActivity.thisA.stationTrack.setText(Constants.STATE_NON_CURRENT_TRACK);
                            MainActivity.thisA.sliderPanelStationTrack.setText(Constants.STATE_NON_CURRENT_TRACK);
                            if (SharedPref.checkSettings(playerService.getApplicationContext(), SharedPref.PREF_ALBUM_COVER)) {
                                // The dark fill is posted to a Handler on the current thread
                                // instead of applied inline; this changes only when it runs, not
                                // what it shows.
                                new Handler().post(new Runnable() {
                                    public final void run() {

                                        Picasso.get().load(R.color.dark).priority(Picasso.Priority.HIGH).
                                                into(MainActivity.thisA.iv_background);
                                        MainActivity.thisA.iv_background.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                        if (CategoryActivity.categoryActivity != null) {
                            CategoryActivity.categoryActivity.stationTrack.setText(Constants.STATE_NON_CURRENT_TRACK);
                            CategoryActivity.categoryActivity.sliderPanelStationTrack.setText(Constants.STATE_NON_CURRENT_TRACK);
                            if (SharedPref.checkSettings(playerService.getApplicationContext(), SharedPref.PREF_ALBUM_COVER)) {
                                new Handler().post(new Runnable() {
                                    public final void run() {

                                        Picasso.get().load(R.color.dark).priority(Picasso.Priority.HIGH).
                                                into(CategoryActivity.categoryActivity.iv_background);
                                        CategoryActivity.categoryActivity.iv_background.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                        if (StationActivity.intentActivity != null) {
                            StationActivity.intentActivity.stationTrack.setText(Constants.STATE_NON_CURRENT_TRACK);
                            StationActivity.intentActivity.sliderPanelStationTrack.setText(Constants.STATE_NON_CURRENT_TRACK);
                            if (SharedPref.checkSettings(playerService.getApplicationContext(), SharedPref.PREF_ALBUM_COVER)) {
                                new Handler().post(new Runnable() {
                                    public final void run() {

                                        Picasso.get().load(R.color.dark).priority(Picasso.Priority.HIGH).
                                                into(StationActivity.intentActivity.iv_background);
                                        StationActivity.intentActivity.iv_background.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                        // Both non-title paths reset nowPlaying, so the notification title also
                        // falls back to the no-track label.
                        playerService.nowPlaying = Constants.STATE_NON_CURRENT_TRACK;
                        playerService.updateNotification(Constants.isPlaying);
                    }
                }
            } else {
                // A null title comes from the plain-factory host, a missing StreamTitle, or a
                // failed extraction; all show the same no-track label.
                if (MainActivity.thisA != null) {
                    MainActivity.thisA.stationTrack.setText(Constants.STATE_NON_CURRENT_TRACK);
                    MainActivity.thisA.sliderPanelStationTrack.setText(Constants.STATE_NON_CURRENT_TRACK);
                }
                if (CategoryActivity.categoryActivity != null) {
                    CategoryActivity.categoryActivity.stationTrack.setText(Constants.STATE_NON_CURRENT_TRACK);
                    CategoryActivity.categoryActivity.sliderPanelStationTrack.setText(Constants.STATE_NON_CURRENT_TRACK);
                }
                if (StationActivity.intentActivity != null) {
                    StationActivity.intentActivity.stationTrack.setText(Constants.STATE_NON_CURRENT_TRACK);
                    StationActivity.intentActivity.sliderPanelStationTrack.setText(Constants.STATE_NON_CURRENT_TRACK);
                }
                playerService.nowPlaying = Constants.STATE_NON_CURRENT_TRACK;
                playerService.updateNotification(Constants.isPlaying);
            }
            super.onPostExecute(title);
        }
    }

    /**
     * Downloads the station icon in the background and sets it as the notification's large icon.
     */
    static final class BitmapTask extends AsyncTask<String, Void, Bitmap> {
        protected final Bitmap doInBackground(String... urls) {

            return downloadBitmap(urls);
        }

        /**
         * A null bitmap keeps the current large icon. setLargeIcon only changes the builder, so
         * the new icon appears at the next notification rebuild.
         */
        protected final void onPostExecute(Bitmap bitmap) {

            if (bitmap != null) {
                try {
                    // A null builder, when the play list was empty at onCreate, throws here; the
                    // exception is only logged.
                    playerService.notification.setLargeIcon(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(bitmap);
        }

        /**
         * Opens a plain HttpURLConnection to the first URL and decodes the body. Any exception,
         * including a malformed URL, returns null.
         */
        private static Bitmap downloadBitmap(String... urls) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(urls[0]).openConnection();
                c.setDoInput(true);
                c.connect();
                // try-with-resources closes the stream, and the finally block disconnects even
                // when decoding fails.
                try (InputStream in = c.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    c.disconnect();
                }
            } catch (IOException e) {
                return null;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
