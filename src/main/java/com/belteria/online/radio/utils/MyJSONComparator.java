package com.belteria.online.radio.utils;

import org.json.JSONObject;

import java.util.Comparator;

/**
 * Orders station objects: "name" and "genre" alphabetically (by name and by cats), "popular" by
 * totalViews and "rating" by rateAvg, highest first.
 */
public class MyJSONComparator implements Comparator<JSONObject> {

    private final String mode;

    public MyJSONComparator(String mode) {
        this.mode = mode;
    }

    @Override
    public int compare(JSONObject a, JSONObject b) {
        switch (mode) {
            case "popular":
                return Long.compare(b.optLong("totalViews"), a.optLong("totalViews"));
            case "rating":
                return Double.compare(b.optDouble("rateAvg", 0), a.optDouble("rateAvg", 0));
            case "genre":
                return a.optString("cats").compareToIgnoreCase(b.optString("cats"));
            default:
                return a.optString("name").compareToIgnoreCase(b.optString("name"));
        }
    }
}
