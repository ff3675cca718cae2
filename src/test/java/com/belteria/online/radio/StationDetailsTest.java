/*
 * Checks the station details screen, built from intent extras, and its rating dialog. Before each
 * test the play queue holds one station at position 0. Submitting a rating depends on that queue
 * entry rather than on the intent, as the second test shows: it swaps the entry while leaving the
 * intent unchanged.
 */
package com.belteria.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belteria.online.radio.activity.ExtraStation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StationDetailsTest {

    private ExtraStation activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        Constants.arrayList_play.clear();
        Constants.arrayList_play.add(PlayerTest.station(1004));
        Constants.playPos = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtraStation.class)
                .putExtra("id", "1004").putExtra("name", "Электро Пульс").putExtra("cats", "Электроника, Рок")
                .putExtra("totalViews", "198").putExtra("rateAvg", "3.5").putExtra("description", "<p>Круглосуточно.</p>")
                .putExtra("iconUrl", "https://radio-app.example/images/station_1004.png")
                .putExtra("streams", "https://radio-api.example/stream/1004").putExtra("totalRate", "23");
        activity = Robolectric.buildActivity(ExtraStation.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Dialog openRating() {
        activity.findViewById(R.id.extra_button_rate).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailsAreShownAndARatingIsSent() {
        assertEquals("Электро Пульс", text(R.id.extra_name));
        // The description extra is HTML; only its text is shown, without the paragraph tags.
        assertEquals("Круглосуточно.", text(R.id.extra_description));
        // The rating "3.5" is shown with a decimal comma.
        assertEquals("3,5", text(R.id.extra_rateAvg));
        assertEquals("23", text(R.id.extra_rateCount));

        Dialog dialog = openRating();
        ((RatingBar) dialog.findViewById(R.id.rating_add)).setRating(4);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        // Success shows only as a toast that arrives after the request, so the check polls for it
        // for up to 10 seconds.
        assertTrue(AppHost.waitFor(() -> "Ваша оценка засчитана, рейтинг станции будет обновлен."
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void noStarsAsksForARatingAndAnUnknownStationIsNotCounted() {
        Dialog dialog = openRating();
        // Submitting with no stars set only shows the select-rating toast.
        dialog.findViewById(R.id.button_submit_rating).performClick();
        assertEquals(activity.getString(R.string.select_rating), ShadowToast.getTextOfLatestToast());

        // Replacing the queued station with station 1 changes the outcome. After a 1.5 second
        // pause the latest toast is still the select-rating text, so no other toast replaced it.
        Constants.arrayList_play.set(0, PlayerTest.station(1));
        ((RatingBar) dialog.findViewById(R.id.rating_add)).setRating(2);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        AppHost.waitFor(() -> false, 1500);
        assertEquals(activity.getString(R.string.select_rating), ShadowToast.getTextOfLatestToast());
    }
}
