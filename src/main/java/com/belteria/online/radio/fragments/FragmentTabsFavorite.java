/*
 * Shows the signed-in user's favorite stations in a list with pull-to-refresh, a sort-order label
 * and an options popup. onCreateView binds its views into static fields and switches between the
 * empty layout and the options row by Firebase sign-in state. It then starts loadFavoriteTabs.
 * Loading, refreshing and each sort choice go through the same chain: a network check through
 * Tools, a short delayed post, a hop onto the activity's UI thread, then an AsyncGetFavoriteTabs
 * request keyed by the user's Firebase uid. newInstance must run before the view is created,
 * because the layout manager and the fetch hops read the activity it stores.
 */
package com.belteria.online.radio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.belteria.online.radio.R;
import com.belteria.online.radio.activity.GoogleSignInActivity;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.adapters.FavoriteAdapter;
import com.belteria.online.radio.async.AsyncGetFavoriteTabs;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.utils.SharedPref;
import com.belteria.online.radio.utils.Tools;
import com.belteria.online.radio.views.SwipyRefreshLayout;

import java.util.ArrayList;

/**
 * Implements both listeners itself, so one object handles the sign-in button, the options row and
 * the swipe refresh.
 */
public class FragmentTabsFavorite extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private String TAG = "FragmentTabsFavorite";
    /**
     * Set only by newInstance; being static, it holds the activity from the latest newInstance
     * call and is shared by every instance of this fragment.
     */
    public static MainActivity mainA;
    /**
     * These static view fields are reassigned on every onCreateView, so they refer to the views of
     * the most recently created hierarchy.
     */
    public static SwipyRefreshLayout mSwipyRefreshLayout;
    public static RecyclerView recyclerView;
    public static FavoriteAdapter adapterSongList;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Replaced with a new empty list on each onCreateView; nothing in this class adds to it.
     */
    public static ArrayList<ItemStation> arrayList;
    public static LinearLayout ll_empty_layout_fav;
    public Button button_go_login_activity;
    public static TextView tv_fav_sortby;
    public static LinearLayout ll_options;
    public static TextView tv_empty_count_fav;

    /**
     * Creates the fragment without an arguments Bundle and records the activity in the static
     * mainA, which onCreateView and the fetch paths read.
     */
    public static FragmentTabsFavorite newInstance(MainActivity activity) {
        FragmentTabsFavorite newFragment = new FragmentTabsFavorite();
        mainA = activity;
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView_favorite);
        ll_empty_layout_fav = rootView.findViewById(R.id.empty_layout_fav);
        button_go_login_activity = rootView.findViewById(R.id.button_go_login_activity);
        tv_fav_sortby = rootView.findViewById(R.id.tv_fav_sortby);
        // Reads the saved favorites sort order, which the popup below writes as date, rating,
        // genre, name or popular, to pick the label text.
        String fav_sort_by_type = SharedPref.checkSortSettings(MainActivity.thisA, SharedPref.PREF_SORT_BY_FAV);

        // A value outside these five cases leaves the label with the text the layout gives it.
        switch (fav_sort_by_type) {
            case "date":
                tv_fav_sortby.setText("по дате добавления");
                break;
            case "rating":
                tv_fav_sortby.setText("по рейтингу");
                break;
            case "genre":
                tv_fav_sortby.setText("по жанрам");
                break;
            case "name":
                tv_fav_sortby.setText("по имени станции");
                break;
            case "popular":
                tv_fav_sortby.setText("по популярности");
                break;
        }

        ll_options = rootView.findViewById(R.id.ll_options);
        tv_empty_count_fav = rootView.findViewById(R.id.empty_count_fav);

        button_go_login_activity.setOnClickListener(this);
        ll_options.setOnClickListener(this);

        arrayList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(mainA);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The refresh listener is this fragment, so a pull calls onRefresh.
        mSwipyRefreshLayout = rootView.findViewById(R.id.swipyrefreshlayout);
        mSwipyRefreshLayout.setOnRefreshListener(this);

        // Signed-in users see the sort options and no empty layout; signed-out users see the empty
        // layout and no options row.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            ll_empty_layout_fav.setVisibility(View.GONE);
            ll_options.setVisibility(View.VISIBLE);
        } else {
            ll_empty_layout_fav.setVisibility(View.VISIBLE);
            ll_options.setVisibility(View.GONE);
        }

        // Called whatever the sign-in state; loadFavoriteTabs skips the request when nobody is
        // signed in, but it still runs the network check and can still show the toast.
        loadFavoriteTabs();
        return rootView;
    }

    // ---------- Favorites support functions ------------ //

    private void loadFavoriteTabs() {
        // Tools.isNetworkAvailable answers through this Handler; only a message whose what equals
        // 1 lets the load continue, and any other value shows a toast and stops.
        Tools.isNetworkAvailable(new Handler() {
            @Override
            public void handleMessage(Message m) {

                if (m.what != 1) {
                    Toast.makeText(MainActivity.thisA, "Отсутствует интернет соединение", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sign-in is checked when the message arrives, not when the load started, so
                // signing out in between means no request is sent.
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    new Handler().postDelayed(this::postFetchFavoriteTabs, 10);
                }
            }

            // Runs 10 ms later from a Handler made on the thread handling the message, then
            // forwards to the activity's UI thread, so execute is always called there.
            private void postFetchFavoriteTabs() {
                mainA.runOnUiThread(this::executeFavoriteFetch);
            }

            private void executeFavoriteFetch() {

                // get favorite tabs
                AsyncGetFavoriteTabs asyncGetFavoriteTabs = new AsyncGetFavoriteTabs();
                // The request names the user by appending the Firebase uid to the query string;
                // getCurrentUser is read again here instead of reusing the earlier check.
                asyncGetFavoriteTabs.execute("https://favorites.example/api/favorite?get=true&token=" + FirebaseAuth.getInstance().getCurrentUser().getUid());
            }
        }, 3000);

    }

    /**
     * The swipe entry point: this first network check only guards the spinner, and
     * loadFavoriteTabs then makes its own check, so a successful refresh waits on two checks.
     */
    @Override
    public void onRefresh() {

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            Tools.isNetworkAvailable(new Handler() {
                @Override
                public void handleMessage(Message m) {

                    if (m.what != 1) {
                        Toast.makeText(MainActivity.thisA, "Отсутствует интернет соединение", Toast.LENGTH_SHORT).show();
                        // Failure paths stop the spinner here; on success this class does not
                        // clear it.
                        mSwipyRefreshLayout.setRefreshing(false);
                        return;
                    }
                    loadFavoriteTabs();
                }
            }, 3000);
        } else {
            // Signed-out users get no fetch, so the spinner is stopped at once.
            mSwipyRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the Google sign-in screen; this class reloads favorites only in onCreateView,
            // onRefresh or a sort choice, not on return from that screen.
            case R.id.button_go_login_activity:
                Intent intent = new Intent(MainActivity.thisA, GoogleSignInActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_options:
                // The theme wrapper applies the PopupMenu style to the popup, which is anchored to
                // the options row.
                ContextThemeWrapper ctw = new ContextThemeWrapper(ll_options.getContext(), R.style.PopupMenu);
                PopupMenu popupMenu = new PopupMenu(ctw, ll_options);
                popupMenu.getMenuInflater().inflate(R.menu.fragment_fav_options, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            // Every sort item follows the same three steps: schedule a fetch 100
                            // ms later if signed in, update the label, and save the choice so that
                            // onCreateView shows the same label next time. The label and the saved
                            // choice change even when nobody is signed in.
                            case R.id.popup_sort_date:
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    new Handler().postDelayed(this::fetchFavoritesByDate, 100);
                                }
                                tv_fav_sortby.setText("по дате добавления");
                                new SharedPref(MainActivity.thisA).setIsSortByFav("date");
                                break;
                            case R.id.popup_sort_rating:
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    new Handler().postDelayed(this::fetchFavoritesByRating, 100);
                                }
                                tv_fav_sortby.setText("по рейтингу");
                                new SharedPref(MainActivity.thisA).setIsSortByFav("rating");
                                break;
                            case R.id.popup_sort_genre:
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    new Handler().postDelayed(this::fetchFavoritesByGenre, 100);
                                }
                                tv_fav_sortby.setText("по жанрам");
                                new SharedPref(MainActivity.thisA).setIsSortByFav("genre");
                                break;
                            case R.id.popup_sort_name:
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    new Handler().postDelayed(this::fetchFavoritesByName, 100);
                                }
                                tv_fav_sortby.setText("по имени станции");
                                new SharedPref(MainActivity.thisA).setIsSortByFav("name");
                                break;
                            case R.id.popup_sort_popular:
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    new Handler().postDelayed(this::fetchFavoritesByPopularity, 100);
                                }
                                tv_fav_sortby.setText("по популярности");
                                new SharedPref(MainActivity.thisA).setIsSortByFav("popular");
                                break;
                            default:
                                break;
                        }
                        // Returning true marks every item click as handled, including ids that
                        // match no case.
                        return true;
                    }

                    // Each helper pair has the same shape: hop onto the activity's UI thread, then
                    // start an AsyncGetFavoriteTabs request with the current uid, built the same
                    // way as in loadFavoriteTabs.
                    private void fetchFavoritesByGenre() {
                        mainA.runOnUiThread(this::executeFavoriteFetch);
                    }

                    private void executeFavoriteFetch() {

                        // get favorite tabs
                        AsyncGetFavoriteTabs asyncGetFavoriteTabs = new AsyncGetFavoriteTabs();
                        asyncGetFavoriteTabs.execute("https://favorites.example/api/favorite?get=true&token=" + FirebaseAuth.getInstance().getCurrentUser().getUid());
                    }

                    private void fetchFavoritesByName() {
                        mainA.runOnUiThread(this::executeNameFetch);
                    }

                    private void executeNameFetch() {

                        // get favorite tabs
                        AsyncGetFavoriteTabs asyncGetFavoriteTabs = new AsyncGetFavoriteTabs();
                        asyncGetFavoriteTabs.execute("https://favorites.example/api/favorite?get=true&token=" + FirebaseAuth.getInstance().getCurrentUser().getUid());
                    }

                    private void fetchFavoritesByDate() {
                        mainA.runOnUiThread(this::executeDateFetch);
                    }

                    private void executeDateFetch() {

                        // get favorite tabs
                        AsyncGetFavoriteTabs asyncGetFavoriteTabs = new AsyncGetFavoriteTabs();
                        asyncGetFavoriteTabs.execute("https://favorites.example/api/favorite?get=true&token=" + FirebaseAuth.getInstance().getCurrentUser().getUid());
                    }

                    private void fetchFavoritesByPopularity() {
                        mainA.runOnUiThread(this::executePopularityFetch);
                    }

                    private void executePopularityFetch() {

                        // get favorite tabs
                        AsyncGetFavoriteTabs asyncGetFavoriteTabs = new AsyncGetFavoriteTabs();
                        asyncGetFavoriteTabs.execute("https://favorites.example/api/favorite?get=true&token=" + FirebaseAuth.getInstance().getCurrentUser().getUid());
                    }

                    private void fetchFavoritesByRating() {
                        mainA.runOnUiThread(this::executeRatingFetch);
                    }

                    private void executeRatingFetch() {

                        // get favorite tabs
                        AsyncGetFavoriteTabs asyncGetFavoriteTabs = new AsyncGetFavoriteTabs();
                        asyncGetFavoriteTabs.execute("https://favorites.example/api/favorite?get=true&token=" + FirebaseAuth.getInstance().getCurrentUser().getUid());
                    }

                });
                // show() returns at once; the listener runs later, when the user picks an item.
                popupMenu.show();
                break;
        }
    }

}
