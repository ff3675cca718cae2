/*
 * Static helpers with no shared state. They load an image into a rounded view with Glide and probe
 * the server on background threads, reporting to a Handler. They also build a player User-Agent,
 * normalise a station's current-track title, and copy a track title to the clipboard with a toast.
 */
package com.belteria.online.radio.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.belteria.online.radio.Constants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Tools {
    /**
     * Loads at high priority, scales to fit, cross-fades over 200 ms and shows transparent when
     * loading fails.
     */
    public static Target<GlideDrawable> createRoundedImageView(final Context context, final String image, final RoundedImageView imageView) {
        return Glide.with(context)
                .load(image)
                .priority(Priority.HIGH)
                .fitCenter()
                .crossFade(200)
                .error(android.R.color.transparent)
                .into(imageView);
    }

    /**
     * Sends one message to the handler: what 1 if the server answered within about timeout ms,
     * otherwise 0.
     */
    public static void isNetworkAvailable(final Handler handler, final int timeout) {
        new Thread() {
            private volatile boolean responded = false;

            @Override
            public void run() {
                // The request runs on its own thread so the outer loop can give up after timeout
                // even if the connection blocks. Only the connect timeout is set, so this thread
                // may keep running after the report.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            HttpURLConnection conn = (HttpURLConnection) new URL(Constants.SERVER_URL).openConnection();
                            conn.setConnectTimeout(timeout);
                            conn.getResponseCode();
                            conn.disconnect();
                            responded = true;
                        } catch (IOException e) {
                            // no answer: the wait below runs out
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // Polls every 100 ms; with a timeout of 3000 it gives up after 30 polls
                    // without an answer. responded is volatile, so the write from the request
                    // thread is seen here.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Placed in finally so that an interrupt still yields exactly one message.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // For example, "Radio/1.4 (Linux;Android 9) ExoPlayerLib/2.9.6"; the version reads "?"
        // when the package lookup fails.
        return applicationName + "/" + versionName + " (Linux;" + "Android " + Build.VERSION.RELEASE + ") " + "ExoPlayerLib/2.9.6";
    }

    public static String checkStationTrack(String stationTrack, String idTrack) {
        // An empty title returns a single space rather than the placeholder. A null title or id
        // throws NullPointerException.
        if (!stationTrack.isEmpty()) {
            switch (stationTrack) {
                case "-":
                case " - ":
                case "\\u":
                case "empty stream title":
                    stationTrack = Constants.STATE_NON_CURRENT_TRACK;
                    break;
                default:
                    break;
            }
            // For these station ids the title is always replaced, whatever it says.
            switch (idTrack) {
                case "299":
                case "761":
                case "58":
                case "195":
                case "409":
                case "604":
                    stationTrack = Constants.STATE_NON_CURRENT_TRACK;
                    break;
                default:
                    break;
            }
            return stationTrack;

        } else return " ";
    }

    public static void copyTrack(Context context, String track) {
        // Empty titles and the fixed text are not copied. If the clipboard service is missing, the
        // copy is skipped but the success toast still shows.
        if (!track.isEmpty() && !track.equals("Эфир радиостанции")) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("CopyTrack", track);
            if (clipboard != null) clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Скопировано в буфер: " + track, Toast.LENGTH_LONG).show();
        } else Toast.makeText(context, "Нет информации о треке", Toast.LENGTH_SHORT).show();
    }
}
