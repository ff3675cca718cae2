/*
 * Base activity for screens that show the mini player. A subclass calls setContentView and then
 * initPlayerPanel, which binds the panel's views and wires each button to an Intent action sent to
 * PlayerService through startService. The public methods changeText, isBuffering,
 * changePlayPauseIcon, onPlayerVisible and checkFav update the panel from outside. The play queue,
 * its position and the playing station id live in static Constants fields that every screen
 * shares: playFrom fills them, and initPlayerPanel and toggleFavorite read them.
 */
package com.belteria.online.radio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belteria.online.radio.Constants;
import com.belteria.online.radio.R;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.service.PlayerService;
import com.belteria.online.radio.utils.AsyncCoverFinder;
import com.belteria.online.radio.utils.DBHelper;
import com.belteria.online.radio.utils.SharedPref;
import com.belteria.online.radio.utils.Tools;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * The player panel shared by MainActivity, CategoryActivity and StationActivity. PlayerService
 * pushes the playing station, its track, the buffering state and the play/pause state into it;
 * its buttons send the service's actions.
 */
public abstract class PlayerPanelActivity extends AppCompatActivity {

    public TextView stationTrack;
    public TextView sliderPanelStationTrack;
    public TextView txt_songartistname_slidetoptwo;
    public RoundedImageView iv_background;
    private LinearLayout playerPanel;
    private TextView stationName;
    private TextView bitrate;
    private Button playPause;
    private Button favorite;
    /**
     * Holds nine station values in changeText's parameter order; openExtraStation sends them under
     * keys in that same order. A null in slot 0 means changeText has not run yet.
     */
    private final String[] station = new String[9];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and before any view is inflated, otherwise
        // the activity starts in the default theme.
        setTheme(SharedPref.checkSettings(this, SharedPref.PREF_DARK_THEME) ? R.style.AppTheme_Dark : R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    /** Makes list the play queue and starts the player at position; a position outside the list is ignored. */
    protected void playFrom(int position, ArrayList<ItemStation> list) {
        // Position 5 in a 5-station list is rejected, for example, and so is any call with a null
        // list.
        if (position < 0 || list == null || position >= list.size()) {
            return;
        }
        // The queue is a shared static list, so it is refilled in place rather than replaced;
        // later changes to list itself do not reach the queue.
        Constants.arrayList_play.clear();
        Constants.arrayList_play.addAll(list);
        Constants.playPos = position;
        // Sent last, once the queue and playPos are in place.
        sendAction(PlayerService.ACTION_FIRST_PLAY);
    }

    /**
     * The layout must already be set, because every view here is found by id in it.
     */
    protected void initPlayerPanel() {
        playerPanel = findViewById(R.id.player_panel);
        stationName = findViewById(R.id.tv_station_name);
        bitrate = findViewById(R.id.tv_bitrate);
        stationTrack = findViewById(R.id.tv_station_track);
        sliderPanelStationTrack = findViewById(R.id.tv_slider_station_track);
        txt_songartistname_slidetoptwo = findViewById(R.id.txt_songartistname_slidetoptwo);
        iv_background = findViewById(R.id.iv_background);
        playPause = findViewById(R.id.button_play_pause);
        favorite = findViewById(R.id.button_favorite);
        findViewById(R.id.button_prev).setOnClickListener(v -> sendAction(PlayerService.ACTION_PREVIOUS));
        findViewById(R.id.button_next).setOnClickListener(v -> sendAction(PlayerService.ACTION_NEXT));
        findViewById(R.id.button_stop).setOnClickListener(v -> sendAction(PlayerService.ACTION_STOP));
        playPause.setOnClickListener(v -> sendAction(PlayerService.ACTION_NOTI_PLAY));
        findViewById(R.id.button_info).setOnClickListener(v -> openExtraStation());
        // Tapping the track title copies it.
        stationTrack.setOnClickListener(v -> Tools.copyTrack(this, stationTrack.getText().toString()));
        iv_background.setOnClickListener(v -> {
            String track = stationTrack.getText().toString();
            // Titles without a hyphen, such as a bare station slogan, start no cover lookup.
            if (track.contains("-")) {
                new AsyncCoverFinder().execute(track);
            }
        });
        favorite.setOnClickListener(v -> toggleFavorite());
        // When the service is already running and the queue is not empty, the panel is restored
        // from the queue entry at playPos and the service's current title. Otherwise the panel
        // keeps the visibility set in the layout.
        if (PlayerService.getOnStarted() && !Constants.arrayList_play.isEmpty()) {
            onPlayerVisible(true);
            changePlayPauseIcon(Constants.isPlaying);
            ItemStation playing = Constants.arrayList_play.get(Constants.playPos);
            changeText(playing.getId(), playing.getName(), playing.getCats(), playing.getTotalViews(), playing.getRateAvg(),
                    playing.getDescription(), playing.getIconUrl(), playing.getStreams(), playing.getTotalRate());
            stationTrack.setText(PlayerService.playerService.nowPlaying);
            sliderPanelStationTrack.setText(PlayerService.playerService.nowPlaying);
        }
    }

    protected void sendAction(String action) {
        // Every panel command reaches the service as an Intent action; startService also creates
        // the service if it is not running.
        startService(new Intent(this, PlayerService.class).setAction(action));
    }

    private void openExtraStation() {
        if (station[0] == null) {
            return;
        }
        // The key order must match the slot order in station.
        String[] keys = {"id", "name", "cats", "totalViews", "rateAvg", "description", "iconUrl", "streams", "totalRate"};
        Intent intent = new Intent(this, ExtraStation.class);
        for (int i = 0; i < keys.length; i++) {
            intent.putExtra(keys[i], station[i]);
        }
        startActivity(intent);
    }

    private void toggleFavorite() {
        if (Constants.arrayList_play.isEmpty()) {
            return;
        }
        // The favourite is found in arrayList_favorite by id; if no entry matches, nothing is
        // removed.
        if (DBHelper.checkFav(Constants.CURRENT_PLAY_STATION_ID)) {
            for (int i = 0; i < Constants.arrayList_favorite.size(); i++) {
                if (Constants.arrayList_favorite.get(i).getId().equals(Constants.CURRENT_PLAY_STATION_ID)) {
                    DBHelper.removeFromFav(Constants.arrayList_favorite.get(i), this);
                    break;
                }
            }
        } else {
            // Adds the queue entry at playPos, which is the playing station.
            DBHelper.addToFav(Constants.arrayList_play.get(Constants.playPos), this);
        }
        // Reads the database again so the star matches what is stored.
        checkFav();
    }

    public void checkFav() {
        Constants.isFav = DBHelper.checkFav(Constants.CURRENT_PLAY_STATION_ID);
        // Filled star for a favourite, hollow star otherwise.
        favorite.setText(Constants.isFav ? "★" : "☆");
    }

    public void changePlayPauseIcon(Boolean playing) {
        playPause.setText(playing ? "Пауза" : "Играть");
    }

    public void isBuffering(Boolean buffering) {
        findViewById(R.id.progressBarBuffering).setVisibility(buffering ? View.VISIBLE : View.GONE);
        // While buffering, the button shows the play label; once buffering ends, it shows the
        // pause label.
        changePlayPauseIcon(!buffering);
    }

    public void onPlayerVisible(boolean visible) {
        playerPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void changeText(String id, String name, String cats, String totalViews, String rateAvg,
                           String description, String iconUrl, String streams, String totalRate) {
        String[] values = {id, name, cats, totalViews, rateAvg, description, iconUrl, streams, totalRate};
        // Overwrites all nine slots with the new station's values.
        System.arraycopy(values, 0, station, 0, values.length);
        stationName.setText(name);
        // The bitrate comes from the running service instance, not from the parameters.
        bitrate.setText(PlayerService.playerService.nowBitRate);
        checkFav();
    }
}
