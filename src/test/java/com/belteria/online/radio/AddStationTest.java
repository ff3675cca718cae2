/*
 * Robolectric tests of the add-station form, reached by signing in as the user with id owner,
 * opening MainActivity and tapping the first row of the favourites tab. Each test types into the
 * form's custom text fields and then reads the check status line or the latest toast. Some tests
 * answer the gallery pick through the nested provider, whose static path decides what the pick
 * returns. The full run adds a station with an uploaded icon, finds it in the favourites list and
 * deletes it again through AsyncUserStation. Signing out after each test keeps the Firebase
 * session from carrying over.
 */
package com.belteria.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.belteria.online.radio.activity.AddStationActivity;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.async.AsyncUserStation;
import com.belteria.online.radio.fragments.FragmentTabsFavorite;
import com.belteria.online.radio.item.ItemStation;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AddStationTest {

    /** The gallery's answer to the pick: one image file. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by pickImage before each pick. When it is null, query returns a cursor with the DATA
         * column but no rows, and the form then reports that no image was selected.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its URI or projection, yields one DATA column holding the file
            // path, so the activity resolves the picked content URI to that file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AddStationActivity activity;

    @Before
    public void setUp() throws Exception {
        // Signs in before MainActivity is built, so it starts with a user. The favourites row may
        // take up to 20 s to get a view holder. Its click must start AddStationActivity, which is
        // then built from that same intent so it gets the same extras.
        AppHost.start();
        // The sign-in result carries id owner, which later shows up in the uploaded icon's URL as
        // the owner_ prefix.
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra("id", "owner").putExtra("idToken", "token-owner"));
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token-owner", null));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppHost.waitFor(() -> FragmentTabsFavorite.recyclerView.findViewHolderForAdapterPosition(0) != null, 20000));
        FragmentTabsFavorite.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent form = AppHost.nextStartedActivity();
        assertEquals(AddStationActivity.class.getName(), form.getComponent().getClassName());
        activity = Robolectric.buildActivity(AddStationActivity.class, form).setup().get();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private void type(int fieldId, String text) {
        // Each form field is a custom view with the editable text nested inside it under its own
        // id, so the lookup takes two steps.
        EditText input = activity.findViewById(fieldId).findViewById(com.mirelio.customfieldviews.R.id.custom_text_view_text_main);
        input.setText(text);
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.check_tv)).getText().toString();
    }

    /** Taps "choose" and answers the gallery pick with the file at this path, or with no file. */
    private void pickImage(String path) {
        // The provider reads the static path at query time, so the path is set before the provider
        // is registered and the button is tapped.
        Gallery.path = path;
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        activity.findViewById(R.id.button_choose).performClick();
        // The choose button starts an activity for result. Its intent is taken from the shadow and
        // answered with RESULT_OK and a content URI under the gallery.test authority, which routes
        // the form's lookup to Gallery.
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/1")));
    }

    private static File icon() throws Exception {
        // A temp file with a .png suffix holding a few bytes; only its path matters to the pick.
        File icon = File.createTempFile("icon", ".png");
        Files.write(icon.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return icon;
    }

    @Test
    public void aStationWithUploadedIconIsAddedToTheFavourites() throws Exception {
        // The name has leading and trailing spaces; the assertions below look for it trimmed.
        type(R.id.fav_fragment_input_station_name, "  Моя станция ");
        type(R.id.fav_fragment_input_station_streamUrl, "https://radio-api.example/stream/1001?format=mp3&bitrate=128");
        type(R.id.fav_fragment_input_station_genre, "Рок & Ролл #1");
        // Typing the URL starts a background check of the stream. The status line then turns into
        // the answer prefix followed by the content type, expected here to include audio/mpeg.
        assertTrue(AppHost.waitFor(() -> status().startsWith("Есть ответ: "), 15000));
        assertTrue(status().contains("audio/mpeg"));

        pickImage(icon().getPath());
        activity.findViewById(R.id.button_upload).performClick();
        // A condition that is never true makes waitFor a fixed 1.5 s pause that keeps pumping the
        // main looper, giving the upload time to run.
        AppHost.waitFor(() -> false, 1500);

        activity.findViewById(R.id.button_addstation).performClick();
        // Polls the static favourites list for the trimmed name; the list may still be null right
        // after the add.
        assertTrue(AppHost.waitFor(() -> {
            if (FragmentTabsFavorite.arrayList == null) {
                return false;
            }
            for (ItemStation station : FragmentTabsFavorite.arrayList) {
                if (station.getName().equals("Моя станция")) {
                    return true;
                }
            }
            return false;
        }, 20000));
        ItemStation added = null;
        for (ItemStation station : FragmentTabsFavorite.arrayList) {
            if (station.getName().equals("Моя станция")) {
                added = station;
            }
        }
        assertNotNull(added);
        assertEquals("https://radio-api.example/stream/1001?format=mp3&bitrate=128", added.getStreams());
        assertEquals("Рок & Ролл #1", added.getCats());
        // The icon URL ends with the signed-in id, an underscore and the trimmed name, for example
        // owner_Моя станция.
        assertTrue(added.getIconUrl().endsWith("/files/owner_Моя станция"));

        Constants.context = activity;
        // Deletes the station again using the del and token query parameters. The test then waits
        // for the delete toast and for the station's id to leave the favourites list.
        new AsyncUserStation().execute("https://radio-apps.example/api/userstation?del=" + added.getId() + "&token=owner");
        assertTrue(AppHost.waitFor(() -> "Станция удалена".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Copied into a final local so the lambda below can capture it.
        final String id = added.getId();
        assertTrue(AppHost.waitFor(() -> FragmentTabsFavorite.arrayList.stream().noneMatch(s -> s.getId().equals(id)), 10000));
    }

    @Test
    public void theFormRefusesAPageAndAUrlWithoutHttp() {
        // A URL without a scheme is refused at once: the status is checked with no wait, so it is
        // set synchronously.
        type(R.id.fav_fragment_input_station_streamUrl, "radio-api.example/stream/1001");
        assertEquals("Введите url адрес начиная с http://*", status());

        type(R.id.fav_fragment_input_station_streamUrl, "https://radio-api.example/page");
        // A page URL gets no usable answer, so within 15 s the status falls back to the no-answer
        // text.
        assertTrue(AppHost.waitFor(() -> status().equals("Нет ответа.."), 15000));

        // A name made only of spaces counts as empty, so adding is refused with a toast.
        type(R.id.fav_fragment_input_station_name, "    ");
        activity.findViewById(R.id.button_addstation).performClick();
        assertEquals("Имя станции не должно быть пустым!", ShadowToast.getTextOfLatestToast());

        type(R.id.fav_fragment_input_station_name, "Станция");
        // With a valid name, the URL is checked again on add, and a scheme-less one is refused.
        type(R.id.fav_fragment_input_station_streamUrl, "radio-api.example/page");
        activity.findViewById(R.id.button_addstation).performClick();
        assertEquals("Проверьте правильность ввода URL станции!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickWithoutAFileAndAnUploadWhenSignedOutDoNotCrash() throws Exception {
        // A null path yields an empty cursor, so upload reports that no image was selected.
        pickImage(null);
        activity.findViewById(R.id.button_upload).performClick();
        assertEquals("Image not selected!", ShadowToast.getTextOfLatestToast());

        pickImage(icon().getPath());
        // With a file picked but the user signed out, the latest toast after 500 ms still shows
        // the no-image text. So the upload either shows that text again or no new toast, and
        // nothing throws.
        FirebaseAuth.getInstance().signOut();
        activity.findViewById(R.id.button_upload).performClick();
        AppHost.waitFor(() -> false, 500);
        assertEquals("Image not selected!", ShadowToast.getTextOfLatestToast());
    }
}
