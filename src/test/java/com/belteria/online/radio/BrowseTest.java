/*
 * Robolectric tests of browsing. They cover the genre list and its filter, station lists opened by
 * category id or by the keywords latest and popular or from the current-tracks entry, the sort
 * picked on a list's label, and starting playback from a row. Every list screen is a
 * StationActivity whose static isLoading flag tells open when a load has ended. The last test runs
 * each loader type with a URL that finds nothing and then a good one, checking that the list is
 * hidden and then shown again.
 */
package com.belteria.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belteria.online.radio.activity.CategoryActivity;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.activity.StationActivity;
import com.belteria.online.radio.async.AsyncGetCategoryStationsActivity;
import com.belteria.online.radio.async.AsyncGetCurrentTracksStationsActivity;
import com.belteria.online.radio.async.AsyncGetFavoriteStationsActivity;
import com.belteria.online.radio.async.AsyncGetLatestStationsActivity;
import com.belteria.online.radio.fragments.FragmentTabsMyRadio;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.service.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    private static int count(String pluralText) {
        return Integer.parseInt(pluralText.split(" ")[0]);
    }

    @Test
    public void allGenresAreSortedByStationCountAndFilterable() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> activity.recyclerView.getAdapter() != null, 20000));
        // Fourteen genres, each with a station count no smaller than the next one's.
        assertEquals(14, activity.arrayList.size());
        for (int i = 1; i < activity.arrayList.size(); i++) {
            assertTrue(count(activity.arrayList.get(i - 1).getTotalStations()) >= count(activity.arrayList.get(i).getTotalStations()));
        }
        assertTrue(activity.arrayList.get(0).getImage().startsWith("https://radio-app.example/images/"));

        ((EditText) activity.findViewById(R.id.ed_filter)).setText("джаз");
        // The lowercase filter leaves only the genre with id 3, whose name is capitalized, so
        // matching ignores case.
        assertTrue(AppHost.waitFor(() -> activity.adapterCat.getItemCount() == 1
                && activity.recyclerView.getChildCount() == 1, 5000));
        assertEquals("3", activity.adapterCat.getID(0));

        View row = activity.recyclerView.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // A down/up pair 50 ms apart is sent to the RecyclerView itself at the first row's centre,
        // so the tap goes through its touch handling. x is relative to the row, while y adds the
        // row's top.
        activity.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(StationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("cat_id"));
        assertEquals("Джаз", next.getStringExtra("name"));
    }

    private StationActivity open(String catId) {
        // The name and image extras are filler; cat_id chooses the list, either a numeric category
        // or a keyword such as latest or popular.
        return open(new Intent(RuntimeEnvironment.getApplication(), StationActivity.class)
                .putExtra("name", "list").putExtra("cat_id", catId).putExtra("image", catId));
    }

    private StationActivity open(Intent intent) {
        StationActivity activity = Robolectric.buildActivity(StationActivity.class, intent).setup().get();
        // isLoading is static, so this waits for the newest load of any StationActivity.
        assertTrue(AppHost.waitFor(() -> !StationActivity.isLoading, 20000));
        return activity;
    }

    @Test
    public void categoryStationsFollowTheSortPickedOnTheLabelAndPlayOnTap() throws Exception {
        StationActivity first = open("2");
        assertEquals("по имени", first.tv_fav_sortby.getText().toString());
        // The label opens a popup menu; picking the rating row reloads the list and writes the
        // label in lower case.
        first.tv_fav_sortby.performClick();
        AppHost.pickPopupItem("По рейтингу");
        assertTrue(AppHost.waitFor(() -> !StationActivity.isLoading, 20000));
        assertEquals("по рейтингу", first.tv_fav_sortby.getText().toString());
        // A second activity, for category 1, opens already sorted by rating, so the chosen sort
        // outlives the activity that set it.
        StationActivity activity = open("1");
        assertFalse(activity.arrayList.isEmpty());
        for (int i = 0; i < activity.arrayList.size(); i++) {
            ItemStation station = activity.arrayList.get(i);
            // catsId is a comma-separated id list. The check accepts 1 as the first or last entry,
            // such as 1, 1,5 or 5,1, but rejects 4,1,7.
            assertTrue((station.getCatsId() + ",").startsWith("1,") || station.getCatsId().endsWith(",1"));
            if (i > 0) {
                assertTrue(Float.parseFloat(activity.arrayList.get(i - 1).getRateAvg()) >= Float.parseFloat(station.getRateAvg()));
            }
        }
        assertEquals("по рейтингу", activity.tv_fav_sortby.getText().toString());

        assertTrue(AppHost.waitFor(() -> activity.recyclerView.findViewHolderForAdapterPosition(1) != null, 5000));
        // Tapping the second row sets the play position to 1, copies the list into the play queue
        // and starts PlayerService with the first-play action.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, Constants.playPos);
        assertEquals(activity.arrayList.get(1).getId(), Constants.arrayList_play.get(1).getId());
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayerService.ACTION_FIRST_PLAY, service.getAction());
    }

    @Test
    public void latestPopularAndCurrentTracksLists() {
        StationActivity latest = open("latest");
        // Both keyword lists hold all 22 stations, and popular is ordered by total views,
        // descending.
        assertEquals(22, latest.arrayList.size());

        StationActivity popular = open("popular");
        assertEquals(22, popular.arrayList.size());
        for (int i = 1; i < popular.arrayList.size(); i++) {
            assertTrue(Long.parseLong(popular.arrayList.get(i - 1).getTotalViews()) >= Long.parseLong(popular.arrayList.get(i).getTotalViews()));
        }

        Robolectric.buildActivity(MainActivity.class).setup();
        // The current-tracks label starts a StationActivity through the application context, and
        // that intent is then opened here.
        FragmentTabsMyRadio.tv_tracks.performClick();
        StationActivity tracks = open(AppHost.nextStartedActivity());
        assertFalse(tracks.arrayList.isEmpty());
        // Only stations with a non-blank current track are kept, so the list has fewer than all
        // 22.
        assertTrue(tracks.arrayList.size() < 22);
        for (ItemStation station : tracks.arrayList) {
            assertFalse(station.getTrack().trim().isEmpty());
        }
        assertTrue(tracks.recyclerView.getAdapter() == tracks.adapterSongList_tracks);

        // isLoading is forced on, then a search that finds nothing is loaded. The list is hidden
        // and the spinner stopped, but isLoading stays true, so a failed load does not clear it.
        StationActivity.isLoading = true;
        new AsyncGetLatestStationsActivity().execute("https://stations.example/api/search?query=nothing-like-this");
        assertTrue(AppHost.waitFor(() -> tracks.recyclerView.getVisibility() == View.GONE
                && !tracks.mSwipyRefreshLayout.isRefreshing(), 10000));
        assertTrue(StationActivity.isLoading);
    }

    @Test
    public void aListHiddenByAFailedLoadShowsAgainOnTheNextGoodOne() {
        StationActivity activity = open("latest");
        // Suppliers make a new task for each run because an AsyncTask can be executed only once;
        // loader i is paired with good[i].
        List<Supplier<AsyncTask<String, String, String>>> loaders = Arrays.asList(AsyncGetLatestStationsActivity::new,
                AsyncGetCurrentTracksStationsActivity::new, AsyncGetCategoryStationsActivity::new, AsyncGetFavoriteStationsActivity::new);
        String[] good = {"https://stations.example/api/latest", Constants.URL_STATIONS, Constants.URL_STATIONS + "?catId=1",
                "https://favorites.example/api/favorite?get=true&token=owner"};
        for (int i = 0; i < good.length; i++) {
            // Each loader first gets the no-match search, which must hide the list and end
            // refreshing, then its good URL, which must show the list again.
            loaders.get(i).get().execute("https://stations.example/api/search?query=nothing-like-this");
            assertTrue(AppHost.waitFor(() -> activity.recyclerView.getVisibility() == View.GONE
                    && !activity.mSwipyRefreshLayout.isRefreshing(), 10000));
            loaders.get(i).get().execute(good[i]);
            assertTrue(AppHost.waitFor(() -> activity.recyclerView.getVisibility() == View.VISIBLE, 10000));
        }
    }
}
