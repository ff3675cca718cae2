/*
 * Opens a SQLite file that ships in the app's assets and is copied into the app's databases
 * directory on first use. It also keeps the in-memory favorites list in Constants in step with a
 * remote favorites service. createDataBase must run before the database is used, so that the copy
 * happens before anything opens the file. The static favorite methods act only for a signed-in
 * Firebase user: each sends an add or delete request, edits Constants.arrayList_favorite locally,
 * then starts a refresh of the favorite tabs. checkFav reads that same list.
 */
package com.belteria.online.radio.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.auth.FirebaseAuth;
import com.belteria.online.radio.Constants;
import com.belteria.online.radio.async.AsyncFavoriteDeleteAdd;
import com.belteria.online.radio.async.AsyncGetFavoriteTabs;
import com.belteria.online.radio.item.ItemStation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {

    private static String databaseName = "mp3.db";
    private final Context context;
    private String databasePath;

    private static String playlistTable = "playlist";

    private static String playlistSongTable = "playlistsong";

    private static String sidColumn = "sid";
    private static String pidColumn = "pid";
    private static String titleColumn = "title";
    private static String descrColumn = "descr";
    private static String durationColumn = "duration";
    private static String urlColumn = "url";
    private static String imageSmallColumn = "image_small";
    private static String cidColumn = "cid";
    private static String cnameColumn = "cname";
    private static String avgRateColumn = "avg_rate";
    private static String viewsColumn = "views";
    private static String downloadsColumn = "downloads";

    private static String TAG_ID = "id";
    private static String TAG_IMAGE = "image";
    private static String TAG_ARTIST = "artist";
    private static String TAG_TOTAL_RATE = "total_rate";


    public DBHelper(Context context) {
        // SQLiteOpenHelper compares version 3 with the version stored in the opened file and calls
        // onUpgrade, which is empty, when the file's version is lower.
        super(context, databaseName, null, 3);
        this.context = context;
        // The existence check and the copy both use this directory. It must be the place where
        // SQLiteOpenHelper opens databaseName, or the copied file is not the one opened.
        this.databasePath = "/data/data/" + context.getPackageName() + "/databases/";
    }

    public void createDataBase() throws IOException {
        // The copy must come before the first open. Opening first would create the file, so this
        // check would report it present on later runs and the asset would never be copied.
        boolean dbExist = new File(databasePath + databaseName).exists();
        if (dbExist) {
            this.getWritableDatabase();
        } else {
            // copy the bundled database from assets before opening it
            copyDataBase();
            this.getWritableDatabase();
        }
    }

    /**
     * The databases directory must already exist, or FileOutputStream throws. The loop ends when
     * read returns -1 at end of stream. For example, a 2500-byte asset is written as 1024, 1024
     * and 452 bytes.
     */
    private void copyDataBase() throws IOException {
        InputStream myInput = context.getAssets().open(databaseName);
        String outFileName = databasePath + databaseName;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Does nothing when no user is signed in. Otherwise it removes the first list element equal to
     * item under ItemStation.equals, then refetches the favorites. The requests run
     * asynchronously, so the local list changes before the server answers.
     */
    public static void removeFromFav(ItemStation item, Context context) {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            new AsyncFavoriteDeleteAdd().execute("https://favorites.example/api/favorite?del=" + item.getId() + "&token=" + FirebaseAuth.getInstance().getCurrentUser().getUid());
            Constants.arrayList_favorite.remove(item);
            new AsyncGetFavoriteTabs().execute("https://favorites.example/api/favorite?get=true&token=" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        }
    }

    /**
     * Appends without calling checkFav, so adding a station already present puts it in the list
     * twice. The add request and the refresh are only started here, and both finish later.
     */
    public static void addToFav(ItemStation item, Context context) {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            new AsyncFavoriteDeleteAdd().execute("https://favorites.example/api/favorite?add=" + item.getId() + "&token=" + FirebaseAuth.getInstance().getCurrentUser().getUid());
            Constants.arrayList_favorite.add(item);
            new AsyncGetFavoriteTabs().execute("https://favorites.example/api/favorite?get=true&token=" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        }
    }

    /**
     * Scans the shared favorites list in order and returns true at the first station whose id
     * equals firebase_id. An empty list gives false. Each stored station's id must be non-null for
     * equals to be called on it.
     */
    public static Boolean checkFav(String firebase_id) {

        for (int i = 0; i < Constants.arrayList_favorite.size(); i++) {
            if (Constants.arrayList_favorite.get(i).getId().equals(firebase_id)) {
                return true;

            }
        }
        return false;
    }

}
