package com.belteria.online.radio.utils;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up album covers for "artist - title" on the cover-search service. searchCovers runs the
 * search; coverBig gives the first picture found, or null.
 */
public class CoverArt {

    private final boolean bigFirst;
    private final List<PictureBigSmall> pictures = new ArrayList<>();

    public CoverArt(boolean bigFirst) {
        this.bigFirst = bigFirst;
    }

    /** Searches the covers of the track and keeps at most {@code count} of them. */
    public List<PictureBigSmall> searchCovers(String artist, String title, int count) {
        pictures.clear();
        String query = Uri.encode((artist.trim() + " - " + title.trim()).replaceAll("\\s+", " "));
        try {
            JSONObject reply = new JSONObject(JsonUtils.getJSONString(
                    "https://radio-covers.example/files/searchcovers.php?query=" + query));
            String imageUrl = reply.optString("imageUrl");
            if (reply.optString("error").isEmpty() && !imageUrl.isEmpty() && count > 0) {
                pictures.add(new PictureBigSmall(imageUrl, imageUrl));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pictures;
    }

    public PictureBigSmall coverBig() {
        return pictures.isEmpty() ? null : pictures.get(bigFirst ? 0 : pictures.size() - 1);
    }
}
