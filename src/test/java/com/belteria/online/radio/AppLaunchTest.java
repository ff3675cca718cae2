package com.belteria.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.activity.SplashActivity;
import com.belteria.online.radio.async.AsyncCategory;
import com.belteria.online.radio.fragments.FragmentMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void splashOpensMainWithFilledHomeSections() throws Exception {
        AppHost.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        Intent next = AppHost.nextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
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
            assertTrue(count(i - 1) >= count(i));
        }
        assertEquals("", FragmentMain.categoryArrayList.get(9).getId());

        FragmentMain.mSwipyRefreshLayout.setRefreshing(true);
        new FragmentMain().onRefresh();
        assertTrue(AppHost.waitFor(() -> !FragmentMain.mSwipyRefreshLayout.isRefreshing(), 20000));
        assertEquals(10, FragmentMain.categoryArrayList.size());

        String first = FragmentMain.categoryArrayList.get(0).getName();
        new AsyncCategory().execute("https://radio-api.example/api/no-such-list");
        AppHost.waitFor(() -> false, 1000);
        assertTrue(AppHost.waitFor(() -> !FragmentMain.mSwipyRefreshLayout.isRefreshing(), 5000));
        assertEquals(first, FragmentMain.categoryArrayList.get(0).getName());
        assertEquals(10, FragmentMain.categoryArrayList.size());
    }

    private static int count(int i) {
        return Integer.parseInt(FragmentMain.categoryArrayList.get(i).getTotalStations().split(" ")[0]);
    }
}
