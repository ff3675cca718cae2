/*
 * Keeps the app's user settings in the private preferences file "setting": on/off switches, two
 * sort-order strings, and short levels for five bands, bass and virtualizer. Each instance opens
 * the file and creates one Editor in its constructor. Every setter writes through that shared
 * editor and calls apply(), which saves asynchronously. The static check methods build a fresh
 * instance on each call and map a key constant to its getter. For keys they do not cover, they
 * return a fixed fallback.
 */
package com.belteria.online.radio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    /**
     * The key strings also serve as the switch labels in the static check methods, so changing a
     * value changes both the stored key and the lookup. Data already stored under the old key
     * would then read back as the default.
     */
    public static final  String PREF_ALTERNATIVE_START = "alternative_start";
    public static final  String PREF_CHECK_UPDATES = "check_updates";

    public static final  String PREF_AUTOPLAY_FOR_CALL = "autoplay_for_call";
    public static final  String PREF_AUTOPLAY_FOR_HEADSET = "autoplay_for_headset";
    public static final  String PREF_AUTOMOBILE_PROFILE = "automobile";
    public static final  String PREF_TRACKS_FOR_STATIONS = "tracks_for_stations";
    public static final  String PREF_NO_TIMEOUT_DISPLAY = "no_timeout_display";
    public static final  String PREF_EXIT_KEY_BUTTON = "exit_key_button";
    public static final  String PREF_SORT_BY_FAV = "sort_by_fav";
    public static final  String PREF_STATION_SORT_BY = "station_sort_by";

    /**
     * Band levels are stored as ints in the file, although the API takes and returns Short; the
     * getters narrow the value back with a cast.
     */
    public static final  String PREF_BANDLEVEL0 = "band_Level_0";
    public static final  String PREF_BANDLEVEL1 = "band_Level_1";
    public static final  String PREF_BANDLEVEL2 = "band_Level_2";
    public static final  String PREF_BANDLEVEL3 = "band_Level_3";
    public static final  String PREF_BANDLEVEL4 = "band_Level_4";

    public static final  String PREF_EQUALIZER_STATUS = "EQUALIZER_STATUS";
    public static final  String PREF_BASS_LEVEL = "bass_Level";
    public static final  String PREF_VIRTUALIZER_LEVEL = "virtualizer_Level";
    public static final  String PREF_ACTIVE_EQUALIZER = "active_equalizer";

    public static final  String PREF_ALBUM_COVER = "album_cover";
    public static final  String PREF_DARK_THEME = "pref_dark_theme";

    public Context context;
    public SharedPreferences sharedPreferences;
    /**
     * Created once per instance and reused by every setter; each setter's apply() saves whatever
     * the editor holds.
     */
    public SharedPreferences.Editor editor;

    /**
     * The lint warning is silenced because edit() here is not followed by a commit; saving happens
     * through apply() in each setter.
     */
    @SuppressLint("CommitPrefEdits")
    public SharedPref(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Reads false when the key was never written.
     */
    public Boolean getIsAlternativeStart() {
        return sharedPreferences.getBoolean(PREF_ALTERNATIVE_START, false);
    }

    /**
     * A null argument throws NullPointerException when it is unboxed for putBoolean.
     */
    public void setIsAlternativeStart(Boolean isAlternativeStart) {
        editor.putBoolean(PREF_ALTERNATIVE_START, isAlternativeStart);
        editor.apply();
    }

    public Boolean getIsCheckUpdates() {
        // Unlike most switches here, this one defaults to true until it is turned off.
        return sharedPreferences.getBoolean(PREF_CHECK_UPDATES, true);
    }

    public void setIsCheckUpdates(Boolean isCheckUpdates) {
        editor.putBoolean(PREF_CHECK_UPDATES, isCheckUpdates);
        editor.apply();
    }

    public Boolean getIsAutoplayForCall() {
        return sharedPreferences.getBoolean(PREF_AUTOPLAY_FOR_CALL, false);
    }

    public void setIsAutoplayForCall(Boolean isAutoplayForCall) {
        editor.putBoolean(PREF_AUTOPLAY_FOR_CALL, isAutoplayForCall);
        editor.apply();
    }

    public Boolean getIsAutoplayForHeadset() {
        return sharedPreferences.getBoolean(PREF_AUTOPLAY_FOR_HEADSET, false);
    }

    public void setIsAutoplayForHeadset(Boolean isAutoplayForHeadset) {
        editor.putBoolean(PREF_AUTOPLAY_FOR_HEADSET, isAutoplayForHeadset);
        editor.apply();
    }

    public Boolean getIsAutomobileProfile() {
        return sharedPreferences.getBoolean(PREF_AUTOMOBILE_PROFILE, false);
    }

    public void setIsAutomobileProfile(Boolean isAutomobileProfile) {
        editor.putBoolean(PREF_AUTOMOBILE_PROFILE, isAutomobileProfile);
        editor.apply();
    }

    public Boolean getIsTracksForStations() {
        // Defaults to true.
        return sharedPreferences.getBoolean(PREF_TRACKS_FOR_STATIONS, true);
    }

    public void setIsTracksForStations(Boolean isTracksForStations) {
        editor.putBoolean(PREF_TRACKS_FOR_STATIONS, isTracksForStations);
        editor.apply();
    }

    public Boolean getIsNoTimeoutForDisplay() {
        return sharedPreferences.getBoolean(PREF_NO_TIMEOUT_DISPLAY, false);
    }

    public void setIsNoTimeoutForDisplay(Boolean isNoTimeoutForDisplay) {
        editor.putBoolean(PREF_NO_TIMEOUT_DISPLAY, isNoTimeoutForDisplay);
        editor.apply();
    }

    public Boolean getIsExitKeyButton() {
        return sharedPreferences.getBoolean(PREF_EXIT_KEY_BUTTON, false);
    }

    public void setIsExitKeyButton(Boolean isExitKeyButton) {
        editor.putBoolean(PREF_EXIT_KEY_BUTTON, isExitKeyButton);
        editor.apply();
    }

    /**
     * Stores any string; nothing here limits it to known sort values.
     */
    public void setIsSortByFav(String isSortByFav) {
        editor.putString(PREF_SORT_BY_FAV, isSortByFav);
        editor.apply();
    }

    public String getIsSortByFav() {
        // Defaults to "date", while checkSortSettings uses "name" only for keys it does not map.
        return sharedPreferences.getString(PREF_SORT_BY_FAV, "date");
    }

    public void setIsStationsSortBy(String isStationsSortBy) {
        editor.putString(PREF_STATION_SORT_BY, isStationsSortBy);
        editor.apply();
    }

    public String getIsStationsSortBy() {
        // Defaults to "name".
        return sharedPreferences.getString(PREF_STATION_SORT_BY, "name");
    }

    public void setIsBandLevel0(Short isBandLevel0) {
        // The Short is unboxed and widened to int for putInt; a null argument throws
        // NullPointerException.
        editor.putInt(PREF_BANDLEVEL0, isBandLevel0);
        editor.apply();
    }

    public Short getIsBandLevel0() {
        // Reads the int back and casts it to short; a value written by the setter fits in a short,
        // so it comes back unchanged. An unset key gives 0.
        return (short) sharedPreferences.getInt(PREF_BANDLEVEL0, 0);
    }

    public void setIsBandLevel1(Short isBandLevel1) {
        editor.putInt(PREF_BANDLEVEL1, isBandLevel1);
        editor.apply();
    }

    public Short getIsBandLevel1() {
        return (short) sharedPreferences.getInt(PREF_BANDLEVEL1, 0);
    }

    public void setIsBandLevel2(Short isBandLevel2) {
        editor.putInt(PREF_BANDLEVEL2, isBandLevel2);
        editor.apply();
    }

    public Short getIsBandLevel2() {
        return (short) sharedPreferences.getInt(PREF_BANDLEVEL2, 0);
    }

    public void setIsBandLevel3(Short isBandLevel3) {
        editor.putInt(PREF_BANDLEVEL3, isBandLevel3);
        editor.apply();
    }

    public Short getIsBandLevel3() {
        return (short) sharedPreferences.getInt(PREF_BANDLEVEL3, 0);
    }

    public void setIsBandLevel4(Short isBandLevel4) {
        editor.putInt(PREF_BANDLEVEL4, isBandLevel4);
        editor.apply();
    }

    public Short getIsBandLevel4() {
        return (short) sharedPreferences.getInt(PREF_BANDLEVEL4, 0);
    }

    public void setIsEqualizerStatus(Boolean isEqualizerStatus) {
        editor.putBoolean(PREF_EQUALIZER_STATUS, isEqualizerStatus);
        editor.apply();
    }

    public Boolean getIsEqualizerStatus() {
        return sharedPreferences.getBoolean(PREF_EQUALIZER_STATUS, false);
    }

    public void setIsBassLevel(Short isBassLevel) {
        editor.putInt(PREF_BASS_LEVEL, isBassLevel);
        editor.apply();
    }

    public Short getIsBassLevel() {
        return (short) sharedPreferences.getInt(PREF_BASS_LEVEL, 0);
    }

    public void setIsVirtualizerLevel(Short isVirtualizerLevel) {
        editor.putInt(PREF_VIRTUALIZER_LEVEL, isVirtualizerLevel);
        editor.apply();
    }

    public Short getIsVirtualizerLevel() {
        return (short) sharedPreferences.getInt(PREF_VIRTUALIZER_LEVEL, 0);
    }

    public Boolean getIsActiveEqualizer() {
        return sharedPreferences.getBoolean(PREF_ACTIVE_EQUALIZER, false);
    }

    public void setIsActiveEqualizer(Boolean isActiveEqualizer) {
        editor.putBoolean(PREF_ACTIVE_EQUALIZER, isActiveEqualizer);
        editor.apply();
    }

    public Boolean getIsAlbumCover() {
        // Defaults to true.
        return sharedPreferences.getBoolean(PREF_ALBUM_COVER, true);
    }

    public void setIsAlbumCover(Boolean isAlbumCover) {
        editor.putBoolean(PREF_ALBUM_COVER, isAlbumCover);
        editor.apply();
    }

    public Boolean getIsDarkTheme() {
        return sharedPreferences.getBoolean(PREF_DARK_THEME, false);
    }

    public void setIsDarkTheme(Boolean isDarkTheme) {
        editor.putBoolean(PREF_DARK_THEME, isDarkTheme);
        editor.apply();
    }

    public static Boolean checkSettings(Context context, String string) {
        // Each call builds a new SharedPref, and with it a new editor, just to read one value.
        SharedPref sharedPref = new SharedPref(context);
        // Only the boolean keys are mapped here. The sort and level keys, and any unknown key,
        // fall through to false. A null key throws NullPointerException from the string switch.
        switch (string){
            case PREF_ALTERNATIVE_START: return sharedPref.getIsAlternativeStart();
            case PREF_CHECK_UPDATES: return sharedPref.getIsCheckUpdates();
            case PREF_AUTOPLAY_FOR_CALL: return sharedPref.getIsAutoplayForCall();
            case PREF_AUTOPLAY_FOR_HEADSET: return sharedPref.getIsAutoplayForHeadset();
            case PREF_AUTOMOBILE_PROFILE: return sharedPref.getIsAutomobileProfile();
            case PREF_TRACKS_FOR_STATIONS: return sharedPref.getIsTracksForStations();
            case PREF_NO_TIMEOUT_DISPLAY: return sharedPref.getIsNoTimeoutForDisplay();
            case PREF_EXIT_KEY_BUTTON: return sharedPref.getIsExitKeyButton();
            case PREF_EQUALIZER_STATUS: return sharedPref.getIsEqualizerStatus();
            case PREF_ACTIVE_EQUALIZER: return sharedPref.getIsActiveEqualizer();
            case PREF_ALBUM_COVER: return sharedPref.getIsAlbumCover();
            case PREF_DARK_THEME: return sharedPref.getIsDarkTheme();
        }
        return false;
    }

    public static short checkBandLevel(Context context, String string) {
        SharedPref sharedPref = new SharedPref(context);
        switch (string){
            case PREF_BANDLEVEL0: return sharedPref.getIsBandLevel0();
            case PREF_BANDLEVEL1: return sharedPref.getIsBandLevel1();
            case PREF_BANDLEVEL2: return sharedPref.getIsBandLevel2();
            case PREF_BANDLEVEL3: return sharedPref.getIsBandLevel3();
            case PREF_BANDLEVEL4: return sharedPref.getIsBandLevel4();
            case PREF_BASS_LEVEL: return sharedPref.getIsBassLevel();
            case PREF_VIRTUALIZER_LEVEL: return sharedPref.getIsVirtualizerLevel();
        }
        // An unknown key returns 0, the same as an unset level, so a caller cannot tell the two
        // cases apart.
        return 0;
    }

    public static String checkSortSettings(Context context, String string) {
        SharedPref sharedPref = new SharedPref(context);
        switch (string){
            case PREF_SORT_BY_FAV: return sharedPref.getIsSortByFav();
            case PREF_STATION_SORT_BY: return sharedPref.getIsStationsSortBy();
        }
        // Reached only for keys other than the two sort keys, whose own getters apply their own
        // defaults.
        return "name";
    }
}
