/*
 * Builds the main screen from four vertical lists (genres, favorites, popular, latest), then
 * starts the network requests that fill them. The views, data lists, adapters and section header
 * items live in public static fields, so they outlive any one fragment instance and are shared by
 * every instance and by any class that reads them. The flow is onCreateView, then initUI, then the
 * four section setups; the last setup runs a network check whose callback starts one async request
 * per section. A pull to refresh repeats that check and those requests, and the pause, resume and
 * destroy callbacks are forwarded to the activity's banner ad view.
 */
package com.belteria.online.radio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.SkeletonScreen;
import com.google.firebase.auth.FirebaseAuth;
import com.belteria.online.radio.R;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.adapters.sections.AdapterCategory;
import com.belteria.online.radio.adapters.sections.AdapterFavorite;
import com.belteria.online.radio.adapters.sections.AdapterLatest;
import com.belteria.online.radio.adapters.sections.AdapterPopular;
import com.belteria.online.radio.async.AsyncCategory;
import com.belteria.online.radio.async.AsyncFavorite;
import com.belteria.online.radio.async.AsyncGetTimeServer;
import com.belteria.online.radio.async.AsyncLatest;
import com.belteria.online.radio.async.AsyncPopular;
import com.belteria.online.radio.item.ItemCategory;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.item.sectionitems.ItemCategorySection;
import com.belteria.online.radio.item.sectionitems.ItemFavoriteSection;
import com.belteria.online.radio.item.sectionitems.ItemLatestSection;
import com.belteria.online.radio.item.sectionitems.ItemPopularSection;
import com.belteria.online.radio.utils.Tools;
import com.belteria.online.radio.views.SwipyRefreshLayout;
import com.belteria.online.radio.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class FragmentMain extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static lists created once when the class loads, not per fragment instance; nothing in this
     * class clears or fills them.
     */
    public static ArrayList<ItemCategory> categoryArrayList = new ArrayList<>();
    public static ArrayList<ItemStation> popularArrayList = new ArrayList<>();
    public static ArrayList<ItemStation> favoriteArrayList = new ArrayList<>();
    public static ArrayList<ItemStation> latestArrayList = new ArrayList<>();
    public static AdapterCategory recyclerViewAdapterCategory;
    public static AdapterPopular recyclerViewAdapterPopular;
    public static AdapterFavorite recyclerViewAdapterFavorite;
    public static AdapterLatest recyclerViewAdapterLatest;
    public static RecyclerView rv_category, rv_favorite, rv_popular, rv_latest;
    public static SwipyRefreshLayout mSwipyRefreshLayout;
    public static LinearLayout showInfoFAV;
    public static MainActivity mainActivity;
    public static SkeletonScreen skeletonScreen_p, skeletonScreen_l;
    public static ArrayList<ItemCategorySection> sectionCategories;
    public static ArrayList<ItemPopularSection> sectionPopulars;
    public static ArrayList<ItemFavoriteSection> sectionFavorite;
    public static ArrayList<ItemLatestSection> sectionLatests;
    public static ItemCategorySection categorySection;
    public static ItemPopularSection popularSection;
    public static ItemFavoriteSection favoriteSection;
    public static ItemLatestSection latestSection;
    private String TAG = "FragmentMain";

    /**
     * Stores the activity in the static mainActivity field, which every queue...Query method
     * dereferences, so this must run before any query is posted; a later call replaces the
     * activity for all instances.
     */
    public static FragmentMain newInstance(MainActivity context) {
        FragmentMain fragmentMain = new FragmentMain();
        mainActivity = context;
        return fragmentMain;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        initUI(view);

        return view;
    }

    /**
     * The views must be looked up before the section setups run, since those setups configure
     * them; initSectionLatest runs last because it starts the network check, so all four lists
     * have a layout manager before any data is requested.
     */
    public void initUI(View view) {
        showInfoFAV = view.findViewById(R.id.showInfoFAV);
        rv_category = view.findViewById(R.id.category_list);
        rv_latest = view.findViewById(R.id.latest_list);
        rv_popular = view.findViewById(R.id.popular_list);
        rv_favorite = view.findViewById(R.id.favorite_list);
        mSwipyRefreshLayout = view.findViewById(R.id.swipyrefreshlayout);
        // Pull-to-refresh gestures on this layout call onRefresh below.
        mSwipyRefreshLayout.setOnRefreshListener(this);
        initSectionCategory();
        initSectionFavorite();
        initSectionPopular();
        initSectionLatest();
    }

    public void initSectionCategory() {
        sectionCategories = new ArrayList<>();
        // Each call makes a fresh, empty section list and header item, replacing the static ones
        // left by a previous view.
        categorySection = new ItemCategorySection();
        categorySection.setHeaderTitle("Жанры ›");
        categorySection.setHeaderSubTitle("Радиостанции по категориям");

        // The layout manager takes MainActivity.thisA as its context rather than the fragment's
        // own context. Nested scrolling is turned off so an enclosing scrolling view handles the
        // scroll, and a fixed size tells the RecyclerView that adapter changes won't resize it.
        rv_category.setLayoutManager(new WrapContentLinearLayoutManager(MainActivity.thisA, LinearLayoutManager.VERTICAL, false));
        rv_category.setNestedScrollingEnabled(false);
        rv_category.setHasFixedSize(true);

    }

    public void initSectionPopular() {
        sectionPopulars = new ArrayList<>();
        popularSection = new ItemPopularSection();
        popularSection.setHeaderTitle("Популярное ›");
        popularSection.setHeaderSubTitle("Самые прослушиваемые станции");

        rv_popular.setLayoutManager(new WrapContentLinearLayoutManager(MainActivity.thisA, LinearLayoutManager.VERTICAL, false));
        rv_popular.setNestedScrollingEnabled(false);
        rv_popular.setHasFixedSize(true);
    }

    public void initSectionFavorite() {
        sectionFavorite = new ArrayList<>();
        favoriteSection = new ItemFavoriteSection();
        favoriteSection.setHeaderTitle("Избранное ›");
        favoriteSection.setHeaderSubTitle("Ваши любимые радиостанции");

        rv_favorite.setLayoutManager(new WrapContentLinearLayoutManager(MainActivity.thisA, LinearLayoutManager.VERTICAL, false));
        rv_favorite.setNestedScrollingEnabled(false);
        rv_favorite.setHasFixedSize(true);

    }

    public void initSectionLatest() {
        sectionLatests = new ArrayList<>();
        latestSection = new ItemLatestSection();
        latestSection.setHeaderTitle("Новинки радио ›");
        latestSection.setHeaderSubTitle("Свежие станции и обновления");

        rv_latest.setLayoutManager(new WrapContentLinearLayoutManager(MainActivity.thisA, LinearLayoutManager.VERTICAL, false));
        rv_latest.setNestedScrollingEnabled(false);
        rv_latest.setHasFixedSize(true);

        // The no-argument Handler binds to the looper of the current thread, here the main thread,
        // so handleMessage runs on the UI thread. A message whose what equals 1 starts all four
        // queries; any other value only shows the no-connection toast.
        Tools.isNetworkAvailable(new Handler() {
            @Override
            public void handleMessage(Message message) {

                if (message.what == 1) {
                    initAsyncQueryCategory();
                    initAsyncQueryFavorite();
                    initAsyncQueryPopular();
                    initAsyncQueryLatest();
                } else {
                    Toast.makeText(MainActivity.thisA, "Отсутствует интернет соединение", Toast.LENGTH_SHORT).show();
                }

            }
        }, 3000);
    }

    // Async Query
    public void initAsyncQueryCategory() {
        // The time-server task is started first; the category query is posted to run about 10 ms
        // later, after the current main-thread message has finished.
        new AsyncGetTimeServer().execute();
        new Handler().postDelayed(() -> queueCategoryQuery(), 10L);
    }


    /**
     * The delayed runnable already runs on the main thread, and runOnUiThread then runs the action
     * at once instead of queuing it again.
     */
    private static void queueCategoryQuery() {
        mainActivity.runOnUiThread(() -> executeCategoryQuery());
    }

    private static void executeCategoryQuery() {
        // Asks for categories sorted by name in ascending order.
        String url = "https://radio-api.example/api/categories?sortBy=name&sortType=asc";
        new AsyncCategory().execute(url);
    }

    private static void queuePopularQuery() {
        mainActivity.runOnUiThread(() -> executePopularQuery());
    }

    /**
     * Like the other init methods, this posts a delayed runnable, so calling it returns before any
     * request starts.
     */
    public void initAsyncQueryPopular() {
        new Handler().postDelayed(() -> queuePopularQuery(), 10L);
    }

    private static void executePopularQuery() {
        // Asks for the ten stations with the most total views, highest first.
        String url = "https://radio-api.example/api/stations?sortBy=totalViews&sortType=desc&limit=10";
        new AsyncPopular().execute(url);
    }

    private static void queueFavoriteQuery() {
        mainActivity.runOnUiThread(() -> executeFavoriteQuery());
    }

    public void initAsyncQueryFavorite() {
        new Handler().postDelayed(() -> queueFavoriteQuery(), 10L);
    }

    private static void executeFavoriteQuery() {
        // Favorites are fetched only for a signed-in Firebase user; with no user the list is
        // hidden and no request is made.
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth.getCurrentUser() != null) {
            rv_favorite.setVisibility(View.VISIBLE);
            // The user's Firebase uid is sent as the token query parameter; getInstance returns
            // the same instance as the call above.
            String url = "https://radio-api.example/api/favorite?get=true&token=" + FirebaseAuth.getInstance().getCurrentUser().getUid();
            new AsyncFavorite().execute(url);
        } else {
            rv_favorite.setVisibility(View.GONE);
        }
    }

    private static void queueLatestQuery() {
        mainActivity.runOnUiThread(() -> executeLatestQuery());
    }

    public void initAsyncQueryLatest() {
        new Handler().postDelayed(() -> queueLatestQuery(), 10L);
    }

    private static void executeLatestQuery() {
        // Asks for the ten latest stations.
        String url = "https://radio-api.example/api/latest?limit=10";
        new AsyncLatest().execute(url);
    }

    /**
     * Repeats the initial load after the same network check. In this method only the offline
     * branch stops the refresh indicator.
     */
    @Override
    public void onRefresh() {
        Tools.isNetworkAvailable(new Handler() {
            @Override
            public void handleMessage(Message message) {

                if (message.what == 1) {
                    initAsyncQueryCategory();
                    initAsyncQueryFavorite();
                    initAsyncQueryPopular();
                    initAsyncQueryLatest();
                } else {
                    Toast.makeText(MainActivity.thisA, "Отсутствует интернет соединение", Toast.LENGTH_SHORT).show();
                    mSwipyRefreshLayout.setRefreshing(false);
                }
            }
        }, 3000);
    }

    @Override
    public void onPause() {
        // The ad view belongs to the activity and may be unset, hence the null check; it is paused
        // before the fragment's own pause handling.
        if (MainActivity.thisA.mAdView != null) {
            MainActivity.thisA.mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Destroying the fragment also destroys the activity's shared ad view, so the ad is
        // released whenever this fragment goes away.
        if (MainActivity.thisA.mAdView != null) {
            MainActivity.thisA.mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The ad view is resumed before super.onResume, matching the pause order in onPause.
        if (MainActivity.thisA.mAdView != null) {
            MainActivity.thisA.mAdView.resume();
        }
        super.onResume();
    }
}
