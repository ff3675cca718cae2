/*
 * Covers Google sign-in from the My Radio tab and the favourites that depend on it. signIn opens
 * the sign-in activity from the tab's login label and clicks its button. It then answers the
 * resulting activity-for-result request with the account's id, token, email and display name, and
 * waits until FirebaseAuth reports a current user. Once signed in, the profile fields fill in, and
 * stations added through DBHelper appear in the favourites tab and the favourites station list in
 * the saved sort order. Signing out shows the tab's empty layout again, and each test ends with a
 * sign-out.
 */
package com.belteria.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belteria.online.radio.activity.GoogleSignInActivity;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.activity.StationActivity;
import com.belteria.online.radio.fragments.FragmentTabsFavorite;
import com.belteria.online.radio.fragments.FragmentTabsMyRadio;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.utils.DBHelper;
import com.belteria.online.radio.utils.SharedPref;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private GoogleSignInActivity signIn(String uid) {
        FragmentTabsMyRadio.tv_login.performClick();
        // The login label must start GoogleSignInActivity. Robolectric only records started
        // activities, so the recorded intent is replayed into a built activity.
        Intent open = AppHost.nextStartedActivity();
        assertEquals(GoogleSignInActivity.class.getName(), open.getComponent().getClassName());
        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class, open).setup().get();
        activity.findViewById(R.id.signInButton).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull(request);
        // The email is built from the uid plus a fixed domain and is read back by the profile
        // test; the display name is the same for every uid.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("id", uid)
                .putExtra("idToken", "token-" + uid).putExtra("email", uid + "@mail.example").putExtra("displayName", "Анна"));
        assertTrue(AppHost.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null, 5000));
        return activity;
    }

    private ItemStation station(String id, String name) {
        // Only the id and name vary; every other constructor argument is a fixed string.
        return new ItemStation(id, name, "", "", "", "1", "4.0", "1", "Рок", "1", "", "1", "");
    }

    @Test
    public void signingInShowsTheProfileAndAFavouriteReachesTheTab() {
        signIn("user-a");
        assertTrue(AppHost.waitFor(() -> "Анна".equals(FragmentTabsMyRadio.tv_profile_name.getText().toString())
                && FragmentTabsMyRadio.tv_profile_tab_id_count.getText().toString().startsWith("ID "), 20000));
        assertEquals("user-a@mail.example", FragmentTabsMyRadio.tv_profile_email.getText().toString());
        // The empty layout is already hidden right after sign-in, before any favourite is added.
        assertEquals(View.GONE, FragmentTabsFavorite.ll_empty_layout_fav.getVisibility());

        DBHelper.addToFav(station("1003", "Классик Плюс"), main);
        assertTrue(AppHost.waitFor(() -> FragmentTabsFavorite.arrayList != null && FragmentTabsFavorite.arrayList.size() == 2
                && FragmentTabsFavorite.recyclerView.getAdapter() != null, 20000));
        // The first entry is not a station the test added: its id is " add_user_station", with a
        // leading space. The added station comes second, so one addition gives a size of 2.
        assertEquals(" add_user_station", FragmentTabsFavorite.arrayList.get(0).getId());
        assertEquals("1003", FragmentTabsFavorite.arrayList.get(1).getId());
    }

    @Test
    public void favouritesFollowTheChosenSortAndSignOutHidesThem() throws Exception {
        GoogleSignInActivity activity = signIn("user-b");
        FragmentTabsFavorite.ll_options.performClick();
        // Picking the name sort in the popup stores "name" under the favourites sort key before
        // any favourite is added.
        AppHost.pickPopupItem("По названию");
        assertEquals("name", SharedPref.checkSortSettings(main, SharedPref.PREF_SORT_BY_FAV));
        DBHelper.addToFav(station("1005", "Бит Город"), main);
        // Stations are added out of alphabetical order, so the positions checked below come from
        // the sort and not from insertion order.
        DBHelper.addToFav(station("1000", "Волна FM"), main);
        DBHelper.addToFav(station("1002", "Джаз Клуб"), main);
        assertTrue(AppHost.waitFor(() -> FragmentTabsFavorite.arrayList != null && FragmentTabsFavorite.arrayList.size() == 4, 20000));
        assertEquals("Бит Город", FragmentTabsFavorite.arrayList.get(0).getName());
        assertEquals("Джаз Клуб", FragmentTabsFavorite.arrayList.get(2).getName());

        StationActivity favourites = Robolectric.buildActivity(StationActivity.class, new Intent(main, StationActivity.class)
                .putExtra("name", "Избранное").putExtra("cat_id", "favorite").putExtra("image", "favorite")).setup().get();
        assertTrue(AppHost.waitFor(() -> favourites.arrayList.size() == 4 && favourites.recyclerView.getAdapter() != null, 20000));
        assertEquals("Бит Город", favourites.arrayList.get(0).getName());

        activity.findViewById(R.id.signOutButton).performClick();
        // A condition that never holds makes this call serve only as a 300 ms pause.
        AppHost.waitFor(() -> false, 300);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signInButton).getVisibility());
        // After going back from the sign-in screen, the tab shows the empty favourites layout and
        // the login label reverts to its sign-in text.
        activity.onBackPressed();
        assertTrue(AppHost.waitFor(() -> FragmentTabsFavorite.ll_empty_layout_fav.getVisibility() == View.VISIBLE, 3000));
        assertEquals("Авторизация", FragmentTabsMyRadio.tv_login.getText().toString());
    }
}
