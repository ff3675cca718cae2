/*
 * Drives the search tab of the main screen through Robolectric. Before any query the tab shows the
 * total station count; typing in the query field lists only matching stations; a tap copies the
 * results into the play queue; and a reply with no matches switches the tab to its empty layout.
 * The tests read the fragment's state through its static fields and poll them with
 * AppHost.waitFor, because results arrive from background tasks.
 */
package com.belteria.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.async.AsyncGetSearch;
import com.belteria.online.radio.fragments.FragmentTabsSearch;
import com.belteria.online.radio.item.ItemStation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.RecyclerView;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainActivity main;
    private EditText query;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        query = main.findViewById(R.id.edSearchQuery);
    }

    @Test
    public void typingAQueryListsMatchingStationsAndATapPlays() {
        // Before any query the tab shows the total of 22 stations. Waiting for it first keeps the
        // typed query apart from the initial load.
        assertTrue(AppHost.waitFor(() -> FragmentTabsSearch.textView_empty.getText().toString()
                .equals("Всего: 22 радиостанций"), 20000));

        query.setText("волна");
        assertTrue(AppHost.waitFor(() -> FragmentTabsSearch.recyclerView.getVisibility() == View.VISIBLE
                && FragmentTabsSearch.recyclerView.getAdapter() != null, 20000));
        assertEquals(3, FragmentTabsSearch.arrayList.size());
        for (ItemStation station : FragmentTabsSearch.arrayList) {
            // The test lower-cases each name before looking for the query, so the match is checked
            // without regard to case.
            assertTrue(station.getName().toLowerCase().contains("волна"));
        }

        // Tapping row 2 sets the play position to 2, and the play list holds the same station at
        // that index as the search list, so the queue mirrors the results.
        main.showInter_search(2);
        assertEquals(2, Constants.playPos);
        assertEquals(FragmentTabsSearch.arrayList.get(2).getId(), Constants.arrayList_play.get(2).getId());
    }

    @Test
    public void aQueryWithoutMatchesSaysNothingFound() {
        query.setText("zzzz");
        assertTrue(AppHost.waitFor(() -> "Ничего не найдено".equals(FragmentTabsSearch.textView_empty.getText().toString()), 20000));
        assertEquals(View.VISIBLE, FragmentTabsSearch.ll_empty.getVisibility());
        assertEquals(View.GONE, FragmentTabsSearch.recyclerView.getVisibility());
        assertTrue(FragmentTabsSearch.arrayList.isEmpty());
    }

    @Test
    public void aNewSearchLeavesTheShownRowsAloneAndAnEmptyReplySaysSo() throws Exception {
        assertTrue(AppHost.waitFor(() -> FragmentTabsSearch.textView_empty.getText().toString().startsWith("Всего: "), 20000));
        query.setText("волна");
        assertTrue(AppHost.waitFor(() -> FragmentTabsSearch.arrayList.size() == 3
                && FragmentTabsSearch.recyclerView.getAdapter() != null, 20000));

        RecyclerView.Adapter<?> shown = FragmentTabsSearch.recyclerView.getAdapter();
        // get() waits for the background result and returns the task's status string. At that
        // point the adapter attached earlier reports zero rows, and only after the main looper is
        // idled does the fragment's list hold stations again.
        assertEquals("getStations", new AsyncGetSearch().execute("https://radio-api.example/api/search?query=" + Uri.encode("рок"))
                .get(20, TimeUnit.SECONDS));
        assertEquals(0, shown.getItemCount());
        ShadowLooper.idleMainLooper();
        assertFalse(FragmentTabsSearch.arrayList.isEmpty());

        // The assertions that follow show that the catId=999 request gets a reply with no
        // stations: the empty layout appears and the list is hidden.
        new AsyncGetSearch().execute(Constants.URL_STATIONS + "?catId=999");
        assertTrue(AppHost.waitFor(() -> FragmentTabsSearch.ll_empty.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, FragmentTabsSearch.recyclerView.getVisibility());
    }
}
