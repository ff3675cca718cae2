/*
 * Network and formatting helpers. get makes a blocking HttpURLConnection GET and reads the whole
 * body as UTF-8, and getJSONString and getJSONCover are its two entry points. The class also has a
 * JSONArray sort, a Russian plural picker and a connectivity check.
 */
package com.belteria.online.radio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belteria.online.radio.Constants;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JsonUtils {

    public JsonUtils(Context context) {
    }

    /** GET the URL and return the body; "" when the request fails. */
    public static String getJSONString(String url) {
        try {
            return get(url);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike getJSONString, this lets an IOException reach the caller.
     */
    public static String getJSONCover(Context context, URI uri) throws IOException {
        return get(uri.toString());
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(toAscii(url)).openConnection();
        conn.setConnectTimeout(Constants.HTTP_CONNECT_TIMEOUT_MILLIS);
        // A timeout on either limit throws SocketTimeoutException, an IOException, which
        // getJSONString turns into an empty string.
        conn.setReadTimeout(Constants.HTTP_READ_TIMEOUT_MILLIS * 5);
        try {
            int code = conn.getResponseCode();
            // Error statuses read the error stream, so a 404 page comes back as text rather than
            // as an exception. A null error stream yields an empty string.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream body = in) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = body.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs even when reading throws, so the connection is released.
            conn.disconnect();
        }
    }

    /** Percent-encodes the characters outside ASCII (names typed by the user), as Android's HTTP stack does. */
    static String toAscii(String url) {
        try {
            return new URI(url).toASCIIString();
        } catch (URISyntaxException e) {
            // Text the URI parser rejects, such as a raw space, is passed on unchanged.
            return url;
        }
    }

    /** A sorted copy of the array. */
    public static JSONArray sort(JSONArray array, Comparator comparator) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.get(i));
        }
        // The input array is left untouched. Collections.sort is stable, so equal entries keep
        // their order, and each element must be of a type the comparator accepts.
        Collections.sort(list, comparator);
        return new JSONArray(list);
    }

    /** The number with the Russian plural form that fits it: 1 станция, 3 станции, 5 станций, 11 станций. */
    public static String choosePluralMerge(long n, String one, String few, String many) {
        long mod100 = Math.abs(n) % 100;
        long mod10 = mod100 % 10;
        String word;
        // Teens take the many form first: 12 gives mod100 12 and many, 21 gives mod10 1 and one,
        // 23 gives few, and 0 gives many.
        if (mod100 >= 11 && mod100 <= 14) {
            word = many;
        } else if (mod10 == 1) {
            word = one;
        } else if (mod10 >= 2 && mod10 <= 4) {
            word = few;
        } else {
            word = many;
        }
        return n + " " + word;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
