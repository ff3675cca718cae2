/*
 * Robolectric tests of startup and the home screen, run against the RadioServer started by
 * AppHost. The first test follows the splash into MainActivity and waits for the static
 * FragmentMain lists to fill. The second checks the category order, refreshes, feeds the home
 * tasks bad and good URLs, and finally stops the server to exercise the offline path.
 * FragmentMain's state is static, so a freshly built FragmentMain can drive onRefresh against the
 * views of the running activity.
 */
package com.belteria.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.activity.SplashActivity;
import com.belteria.online.radio.async.AsyncCategory;
import com.belteria.online.radio.async.AsyncFavorite;
import com.belteria.online.radio.async.AsyncLatest;
import com.belteria.online.radio.async.AsyncPopular;
import com.belteria.online.radio.fragments.FragmentMain;
import com.belteria.online.radio.item.ItemStation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import standin.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void splashOpensMainWithFilledHomeSections() throws Exception {
        AppHost.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper 1.4 s so the splash's delayed start of MainActivity has run.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        Intent next = AppHost.nextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Each home list holds ten entries; in the category list the tenth is an extra see-all
        // entry, checked by name below.
        assertTrue(AppHost.waitFor(() -> FragmentMain.categoryArrayList.size() == 10
                && FragmentMain.popularArrayList.size() == 10 && FragmentMain.latestArrayList.size() == 10
                && FragmentMain.rv_latest.getAdapter() != null, 20000));
        assertEquals("Посмотреть всё", FragmentMain.categoryArrayList.get(9).getName());
        assertEquals(View.GONE, FragmentMain.rv_favorite.getVisibility());
        assertTrue(main.findViewById(R.id.bottom_navigation).isShown());
    }

    @Test
    public void homeKeepsTheTopNineAndSurvivesRefreshAndFailedReplies() throws Exception {
        AppHost.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppHost.waitFor(() -> FragmentMain.rv_category.getAdapter() != null, 20000));
        for (int i = 1; i < 9; i++) {
            // Compares pairs (0,1) through (7,8), so the first nine categories must be in
            // non-increasing station count. Index 9 is the extra entry, whose id is empty.
            assertTrue(count(i - 1) >= count(i));
        }
        assertEquals("", FragmentMain.categoryArrayList.get(9).getId());

        FragmentMain.mSwipyRefreshLayout.setRefreshing(true);
        new FragmentMain().onRefresh();
        // Refreshing is set true by hand, so its clearing shows that onRefresh finished, and the
        // list is rebuilt to ten entries again.
        assertTrue(AppHost.waitFor(() -> !FragmentMain.mSwipyRefreshLayout.isRefreshing(), 20000));
        assertEquals(10, FragmentMain.categoryArrayList.size());

        String first = FragmentMain.categoryArrayList.get(0).getName();
        // Requests a list path the server does not have. After a 1 s pause the spinner is off and
        // the first category and the count are unchanged, so a failed reply leaves the shown list
        // alone.
        new AsyncCategory().execute("https://radio-api.example/api/no-such-list");
        AppHost.waitFor(() -> false, 1000);
        assertTrue(AppHost.waitFor(() -> !FragmentMain.mSwipyRefreshLayout.isRefreshing(), 5000));
        assertEquals(first, FragmentMain.categoryArrayList.get(0).getName());
        assertEquals(10, FragmentMain.categoryArrayList.size());

        Constants.onBackPressed = false;
        refreshReplacesTheShownStationsOnTheUiThread(new AsyncLatest(), "https://radio-api.example/api/latest?limit=10", () -> FragmentMain.latestSection.getAllItemsInSection());
        refreshReplacesTheShownStationsOnTheUiThread(new AsyncPopular(), "https://radio-api.example/api/stations?sortBy=totalViews&sortType=desc&limit=10", () -> FragmentMain.popularSection.getAllItemsInSection());

        // With an empty token the favourites row stays hidden; with token owner it is shown.
        new AsyncFavorite().execute("https://radio-api.example/api/favorite?get=true&token=");
        assertTrue(AppHost.waitFor(() -> FragmentMain.rv_favorite.getVisibility() == View.GONE, 10000));
        new AsyncFavorite().execute("https://radio-api.example/api/favorite?get=true&token=owner");
        assertTrue(AppHost.waitFor(() -> FragmentMain.rv_favorite.getVisibility() == View.VISIBLE, 10000));

        // With the server down, a refresh ends in the no-connection toast and the spinner is
        // cleared; the finally block restarts the server so later tests can reach it.
        RadioServer.stop();
        try {
            FragmentMain.mSwipyRefreshLayout.setRefreshing(true);
            new FragmentMain().onRefresh();
            assertTrue(AppHost.waitFor(() -> "Отсутствует интернет соединение".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertFalse(FragmentMain.mSwipyRefreshLayout.isRefreshing());
        } finally {
            AppHost.start();
        }
    }

    private static void refreshReplacesTheShownStationsOnTheUiThread(AsyncTask<String, String, String> task, String url,
                                                                     Supplier<ArrayList<ItemStation>> shown) throws Exception {
        // get blocks until the background part returns refreshDataOk. At that moment the section
        // still holds the old list object, and only after the main looper runs does it hold a new
        // one. This shows the replacement is posted to the UI thread rather than done in the
        // background.
        ArrayList<ItemStation> before = shown.get();
        assertEquals("refreshDataOk", task.execute(url).get(20, TimeUnit.SECONDS));
        assertSame(before, shown.get());
        ShadowLooper.idleMainLooper();
        assertNotSame(before, shown.get());
    }

    private static int count(int i) {
        // Leading number of the station-count text: the first space-separated token parsed as an
        // int, for example 12 from "12 станций".
        return Integer.parseInt(FragmentMain.categoryArrayList.get(i).getTotalStations().split(" ")[0]);
    }
}
