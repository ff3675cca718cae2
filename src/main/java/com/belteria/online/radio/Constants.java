/*
 * Keeps process-wide shared state in static fields: the current context, the play and favorite
 * station lists, the play position and playback flags. It also holds fixed values: HTTP timeouts,
 * grid sizes, key strings, endpoint URLs built from one server root, and status texts shown to the
 * user. Nothing here has accessors or locking, so any code that assigns a field changes it for
 * every other reader.
 */
package com.belteria.online.radio;

import android.content.Context;

import com.belteria.online.radio.item.ItemStation;

import java.util.ArrayList;

public class Constants {

    /**
     * Set from outside, for example by AddStationActivity just before it starts AsyncUserStation,
     * so it holds whichever context assigned it last.
     */
    public static Context context;
    public static String SERVER_DATE = "";
    public static String SERVER_LAST_STATIONS_TRACKS_REFRESH = "";
    public static ArrayList<ItemStation> arrayList_play = new ArrayList<>();
    public static ArrayList<ItemStation> arrayList_favorite = new ArrayList<>();

    /**
     * Both timeouts are 2000 ms.
     */
    public static final int HTTP_CONNECT_TIMEOUT_MILLIS = 2000;
    public static final int HTTP_READ_TIMEOUT_MILLIS = 2000;

    public static int profileUserID = 0;

    public static int playPos = 0;

    public static Boolean isRepeat = false;
    public static Boolean isShuffle = false;
    public static Boolean isPlaying = false;
    public static Boolean isAppFirst = true;
    public static Boolean isPlayed = false;
    public static Boolean isFromPush = false;
    public static Boolean isAppOpen = false;
    public static Boolean isOnline = true;
    public static Boolean isFav = false;
    public static Boolean isPushViews = false;

    /**
     * No initializer, so it is 0 until some code computes and assigns it. GRID_PADDING and
     * NUM_OF_COLUMNS stay fixed.
     */
    public static int columnWidth;
    public static final int GRID_PADDING = 3;
    public static final int NUM_OF_COLUMNS = 3;
    public static String CURRENT_PLAY_STATION_ID = "";

    public static boolean onBackPressed;

    public static Boolean profileRefresh = false;

    /**
     * Unlike the other Boolean flags this one starts as null, so it must be assigned before it is
     * unboxed to boolean.
     */
    public static Boolean isFromNoti;

    /**
     * Key strings, each used only through its constant. Changing a value changes every lookup that
     * uses that constant.
     */
    public static final String TAG_ID="id";
    public static final String TAG_NAME="name";
    public static final String TAG_STATUS="status";
    public static final String TAG_IMAGE="image";
    public static final String TAG_TRACK="track";
    public static final String TAG_DESCRIPTION="description";
    public static final String TAG_TOTAL_STATIONS="totalStations";
    public static final String TAG_STREAMS="streams";
    public static final String TAG_LAST_UPDATE="lastUpdate";
    public static final String TAG_CATS_ID="catsId";
    public static final String TAG_CATS="cats";
    public static final String TAG_IS_ONLINE="isOnline";
    public static final String TAG_TOTAL_RATE="totalRate";
    public static final String TAG_RATE_AVG="rateAvg";
    public static final String TAG_TOTAL_VIEWS="totalViews";
    public static final String TAG_ICONURL="iconUrl";


    /**
     * The endpoint constants are concatenated once at class initialization. URL_STATION_VIEW_ID
     * and URL_SEARCH_QUERY end with "id=" and "query=", so the caller appends the value.
     */
    public final static String SERVER_URL="https://stations.example";
    public final static String URL_CATEGORIES= SERVER_URL+ "/api/categories";
    public final static String URL_STATIONS= SERVER_URL+ "/api/stations";
    public final static String URL_STATION_VIEW_ID= SERVER_URL+ "/api/view?id=";

    public final static String URL_SEARCH_QUERY= SERVER_URL+ "/api/search?query=";
    /**
     * These status texts are not final, so any code may replace them at runtime.
     */
    public static String STATE_CONNECTING = "Соединение..";
    public static String STATE_BUFFERING = "Буферизация..";
    public static String STATE_NON_CURRENT_TRACK = "Эфир радиостанции";
    public static String STATE_ERROR_CONNECTING = "Станция недоступна";

    /**
     * These fragments carry only the key and "=", so the caller supplies the value and its joining
     * into a query string.
     */
    public final static String SORT_BY = "sortBy=";
    public final static String SORT_TYPE = "sortType=";
}
