/*
 * Lists the stations of one source, named by the cat_id extra, and plays one when showInter gets
 * its position. load picks the matching fetch task and URL. It runs from onCreate, from
 * pull-to-refresh and after a new sort order is chosen. A static instance reference and a static
 * isLoading flag make the screen's state visible outside the activity.
 */
package com.belteria.online.radio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteria.online.radio.Constants;
import com.belteria.online.radio.R;
import com.belteria.online.radio.adapters.CurrentTracksAdapter;
import com.belteria.online.radio.adapters.StationAdapter;
import com.belteria.online.radio.async.AsyncGetCategoryStationsActivity;
import com.belteria.online.radio.async.AsyncGetCurrentTracksStationsActivity;
import com.belteria.online.radio.async.AsyncGetFavoriteStationsActivity;
import com.belteria.online.radio.async.AsyncGetLatestStationsActivity;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.utils.SharedPref;
import com.belteria.online.radio.views.SwipyRefreshLayout;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

/**
 * Stations of one list, chosen by the cat_id extra: a category id, "popular", "latest",
 * "favorite" or "current_tracks". A tap plays the station.
 */
public class StationActivity extends PlayerPanelActivity {

    public static StationActivity intentActivity;
    /**
     * Set at the start of every load; in this class it is cleared only when favourites cannot be
     * fetched.
     */
    public static boolean isLoading;
    public SwipyRefreshLayout mSwipyRefreshLayout;
    public RecyclerView recyclerView;
    public ArrayList<ItemStation> arrayList = new ArrayList<>();
    public StationAdapter adapterSongList;
    public CurrentTracksAdapter adapterSongList_tracks;
    public TextView tv_fav_sortby;
    public Context context;
    private String catId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentActivity = this;
        context = this;
        setContentView(R.layout.activity_station);
        initPlayerPanel();

        Intent intent = getIntent();
        // The extra selects the data source in load; the name extra becomes the title.
        catId = intent.getStringExtra("cat_id");
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("name"));
        tv_fav_sortby = findViewById(R.id.tv_fav_sortby);
        mSwipyRefreshLayout = findViewById(R.id.station_swipyRefreshLayout);
        recyclerView = findViewById(R.id.recycler_view_stations);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A refresh reruns the same source.
        mSwipyRefreshLayout.setOnRefreshListener(this::load);
        load();
    }

    private void load() {
        isLoading = true;
        // A switch on a null String throws NullPointerException, so null is mapped to an empty
        // string and falls to the default branch.
        switch (catId == null ? "" : catId) {
            case "latest":
                // Latest and popular both use AsyncGetLatestStationsActivity; popular differs only
                // by its sort query.
                new AsyncGetLatestStationsActivity().execute("https://stations.example/api/latest");
                break;
            case "favorite":
                // Favourites belong to a Firebase user; with nobody signed in, the refresh spinner
                // is stopped and nothing is fetched.
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    isLoading = false;
                    mSwipyRefreshLayout.setRefreshing(false);
                    return;
                }
                new AsyncGetFavoriteStationsActivity().execute("https://favorites.example/api/favorite?get=true&token="
                        + FirebaseAuth.getInstance().getCurrentUser().getUid());
                break;
            case "current_tracks":
                new AsyncGetCurrentTracksStationsActivity().execute(Constants.URL_STATIONS);
                break;
            case "popular":
                // Asks for the stations sorted by totalViews, in descending order.
                new AsyncGetLatestStationsActivity().execute(Constants.URL_STATIONS + "?"
                        + Constants.SORT_BY + "totalViews&" + Constants.SORT_TYPE + "desc");
                break;
            default:
                // Only a genre list gets the sort label's click handler; each reload sets it
                // again, replacing the previous one.
                tv_fav_sortby.setOnClickListener(v -> pickSort());
                // Any other value is treated as a category id and sent as catId.
                new AsyncGetCategoryStationsActivity().execute(Constants.URL_STATIONS + "?catId=" + catId);
                break;
        }
    }

    /** The sort label's popup: by name, popularity or rating, saved for every genre's list. */
    private void pickSort() {
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), tv_fav_sortby);
        popupMenu.getMenuInflater().inflate(R.menu.fragment_fav_options, popupMenu.getMenu());
        // The shared options menu loses its date and genre entries here.
        popupMenu.getMenu().removeItem(R.id.popup_sort_date);
        popupMenu.getMenu().removeItem(R.id.popup_sort_genre);
        popupMenu.setOnMenuItemClickListener(item -> {
            // Name and popular map to their own keys; any other chosen item is saved as rating.
            new SharedPref(this).setIsStationsSortBy(item.getItemId() == R.id.popup_sort_name ? "name"
                    : item.getItemId() == R.id.popup_sort_popular ? "popular" : "rating");
            // Reloads once the choice has been saved.
            load();
            return true;
        });
        popupMenu.show();
    }

    public void showInter(int position) {
        // Plays from this screen's list at the given position; playFrom ignores positions outside
        // the list.
        playFrom(position, arrayList);
    }
}
