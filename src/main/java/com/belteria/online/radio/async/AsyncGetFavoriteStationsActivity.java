/*
 * Loads the user's favorite stations from a JSON endpoint on a background thread and shows them in
 * the list of the StationActivity instance held in StationActivity.intentActivity. onPreExecute
 * starts the refresh spinner, doInBackground parses and orders the stations into that activity's
 * arrayList, and onPostExecute on the UI thread turns the status string into list, label and
 * spinner changes. The saved favorite-sort setting is read twice: once to choose the ordering and
 * once to choose the label text. The background and UI steps share state only through the
 * activity's fields, so the activity instance must exist before execute is called.
 */
package com.belteria.online.radio.async;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.belteria.online.radio.activity.StationActivity;
import com.belteria.online.radio.adapters.StationAdapter;
import com.belteria.online.radio.interfaces.RecyclerClickListener;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.utils.JsonUtils;
import com.belteria.online.radio.utils.MyJSONComparator;
import com.belteria.online.radio.utils.SharedPref;
import com.belteria.online.radio.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetFavoriteStationsActivity extends AsyncTask<String, String, String> {

    /**
     * Runs on the UI thread before the background work starts, so the spinner is already on when
     * loading begins; every outcome branch in onPostExecute switches it off again.
     */
    protected void onPreExecute() {
        StationActivity.intentActivity.mSwipyRefreshLayout.setRefreshing(true);
        super.onPreExecute();
    }

    /**
     * Returns one of exactly three status strings, "getStations", "error" or "0", and
     * onPostExecute branches only on these. Its main effect is to fill
     * StationActivity.intentActivity.arrayList as a side effect.
     */
    @Override
    protected String doInBackground(String... uri) {
        try {
            // Only the first argument is read. Calling execute with no arguments makes uri[0]
            // throw, and the general catch below turns that into "0".
            String jsonString = JsonUtils.getJSONString(uri[0]);
            // This is a plain text check made before any parsing. A body that has an "error" key
            // anywhere is reported as "error" and is never parsed, and the previous list stays on
            // the activity.
            if (jsonString.contains("\"error\":")) {
                return "error";
            } else {
                // The old list is replaced before parsing starts. If parsing fails later, the
                // activity holds an empty or partly filled list, but no adapter is built from it
                // because only the "getStations" result does that.
                StationActivity.intentActivity.arrayList = new ArrayList<>();
                JSONArray ja = new JSONArray(jsonString);

                List<JSONObject> jsonValues = new ArrayList<>();

                // The saved sort value chooses one of five branches. Any other value matches no
                // case, so the list stays empty while the method still returns "getStations", and
                // an empty list is then shown.
                String sort_by = SharedPref.checkSortSettings(StationActivity.intentActivity , SharedPref.PREF_SORT_BY_FAV);
                switch (sort_by) {
                    case "genre":
                        for (int i = 0; i < ja.length(); i++) {
                            // isNull is true both when the key is missing and when it holds JSON
                            // null, so such entries are skipped. For example, three entries where
                            // one has "stationId": null give two stations.
                            if (!ja.getJSONObject(i).isNull("stationId")) {
                                jsonValues.add(ja.getJSONObject(i).getJSONObject("stationId"));
                            }
                        }
                        // Only the nested station objects are sorted, using MyJSONComparator keyed
                        // by "genre". Wrapping the sorted list in a new JSONArray lets the next
                        // loop read the stations in sorted order.
                        Collections.sort(jsonValues, new MyJSONComparator("genre"));
                        ja = new JSONArray(jsonValues);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsonObject = ja.getJSONObject(i);
                            // getString throws JSONException if a field is missing. That exception
                            // ends the whole parse with "error", leaving in the list only the
                            // stations already added.
                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name");
                            String description = jsonObject.getString("description");
                            String streams = jsonObject.getString("streams");
                            String iconUrl = jsonObject.getString("iconUrl");
                            String totalViews = jsonObject.getString("totalViews");
                            String rateAvg = jsonObject.getString("rateAvg");
                            String totalRate = jsonObject.getString("totalRate");
                            String cats = jsonObject.getString("cats");
                            String catsId = jsonObject.getString("catsId");
                            String track = jsonObject.getString("track");
                            String isOnline = jsonObject.getString("isOnline");
                            String lastUpdate = jsonObject.getString("lastUpdate");
                            // The stored track is the value returned by Tools.checkStationTrack
                            // for this track and station id, not the raw JSON value.
                            track = Tools.checkStationTrack(track, id);
                            // The icon address is the fixed host prefix joined to iconUrl as it
                            // stands. For example, an iconUrl of /icons/7.png gives the prefix
                            // followed by /icons/7.png, so the server must send a leading slash.
                            ItemStation objItem = new ItemStation(id, name, description, streams, "https://radio-app.example" + iconUrl, totalViews, rateAvg, totalRate, cats, catsId, track, isOnline, lastUpdate);
                            StationActivity.intentActivity.arrayList.add(objItem);
                        }
                        break;
                    case "name":
                        for (int i = 0; i < ja.length(); i++) {
                            if (!ja.getJSONObject(i).isNull("stationId")) {
                                jsonValues.add(ja.getJSONObject(i).getJSONObject("stationId"));
                            }
                        }
                        // This branch uses the same collect, sort and rebuild steps as the genre
                        // branch, with the comparator keyed by "name".
                        Collections.sort(jsonValues, new MyJSONComparator("name"));
                        ja = new JSONArray(jsonValues);

                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsonObject = ja.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name");
                            String description = jsonObject.getString("description");
                            String streams = jsonObject.getString("streams");
                            String iconUrl = jsonObject.getString("iconUrl");
                            String totalViews = jsonObject.getString("totalViews");
                            String rateAvg = jsonObject.getString("rateAvg");
                            String totalRate = jsonObject.getString("totalRate");
                            String cats = jsonObject.getString("cats");
                            String catsId = jsonObject.getString("catsId");
                            String track = jsonObject.getString("track");
                            String isOnline = jsonObject.getString("isOnline");
                            String lastUpdate = jsonObject.getString("lastUpdate");
                            track = Tools.checkStationTrack(track, id);
                            ItemStation objItem = new ItemStation(id, name, description, streams, "https://radio-app.example" + iconUrl, totalViews, rateAvg, totalRate, cats, catsId, track, isOnline, lastUpdate);
                            StationActivity.intentActivity.arrayList.add(objItem);
                        }
                        break;
                    // The date branch does not sort. Stations keep the order the server sent them
                    // in and are built in one pass straight from each nested stationId object.
                    case "date":
                        for (int i = 0; i < ja.length(); i++) {
                            if (!ja.getJSONObject(i).isNull("stationId")) {
                                JSONObject jsonObject;
                                jsonObject = ja.getJSONObject(i).getJSONObject("stationId");

                                String id = jsonObject.getString("id");
                                String name = jsonObject.getString("name");
                                String description = jsonObject.getString("description");
                                String streams = jsonObject.getString("streams");
                                String iconUrl = jsonObject.getString("iconUrl");
                                String totalViews = jsonObject.getString("totalViews");
                                String rateAvg = jsonObject.getString("rateAvg");
                                String totalRate = jsonObject.getString("totalRate");
                                String cats = jsonObject.getString("cats");
                                String catsId = jsonObject.getString("catsId");
                                String track = jsonObject.getString("track");
                                String isOnline = jsonObject.getString("isOnline");
                                String lastUpdate = jsonObject.getString("lastUpdate");
                                track = Tools.checkStationTrack(track, id);
                                ItemStation objItem = new ItemStation(id, name, description, streams, "https://radio-app.example" + iconUrl, totalViews, rateAvg, totalRate, cats, catsId, track, isOnline, lastUpdate);
                                StationActivity.intentActivity.arrayList.add(objItem);
                            }
                        }
                        break;
                    case "rating":
                        for (int i = 0; i < ja.length(); i++) {
                            if (!ja.getJSONObject(i).isNull("stationId")) {
                                jsonValues.add(ja.getJSONObject(i).getJSONObject("stationId"));
                            }
                        }
                        // This branch uses the same pattern as the genre branch, with the
                        // comparator keyed by "rating".
                        Collections.sort(jsonValues, new MyJSONComparator("rating"));
                        ja = new JSONArray(jsonValues);

                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsonObject = ja.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name");
                            String description = jsonObject.getString("description");
                            String streams = jsonObject.getString("streams");
                            String iconUrl = jsonObject.getString("iconUrl");
                            String totalViews = jsonObject.getString("totalViews");
                            String rateAvg = jsonObject.getString("rateAvg");
                            String totalRate = jsonObject.getString("totalRate");
                            String cats = jsonObject.getString("cats");
                            String catsId = jsonObject.getString("catsId");
                            String track = jsonObject.getString("track");
                            String isOnline = jsonObject.getString("isOnline");
                            String lastUpdate = jsonObject.getString("lastUpdate");
                            track = Tools.checkStationTrack(track, id);
                            ItemStation objItem = new ItemStation(id, name, description, streams, "https://radio-app.example" + iconUrl, totalViews, rateAvg, totalRate, cats, catsId, track, isOnline, lastUpdate);
                            StationActivity.intentActivity.arrayList.add(objItem);
                        }
                        break;
                    case "popular":
                        for (int i = 0; i < ja.length(); i++) {
                            if (!ja.getJSONObject(i).isNull("stationId")) {
                                jsonValues.add(ja.getJSONObject(i).getJSONObject("stationId"));
                            }
                        }
                        // This branch uses the same pattern as the genre branch, with the
                        // comparator keyed by "popular".
                        Collections.sort(jsonValues, new MyJSONComparator("popular"));
                        ja = new JSONArray(jsonValues);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsonObject = ja.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name");
                            String description = jsonObject.getString("description");
                            String streams = jsonObject.getString("streams");
                            String iconUrl = jsonObject.getString("iconUrl");
                            String totalViews = jsonObject.getString("totalViews");
                            String rateAvg = jsonObject.getString("rateAvg");
                            String totalRate = jsonObject.getString("totalRate");
                            String cats = jsonObject.getString("cats");
                            String catsId = jsonObject.getString("catsId");
                            String track = jsonObject.getString("track");
                            String isOnline = jsonObject.getString("isOnline");
                            String lastUpdate = jsonObject.getString("lastUpdate");
                            track = Tools.checkStationTrack(track, id);
                            ItemStation objItem = new ItemStation(id, name, description, streams, "https://radio-app.example" + iconUrl, totalViews, rateAvg, totalRate, cats, catsId, track, isOnline, lastUpdate);
                            StationActivity.intentActivity.arrayList.add(objItem);
                        }
                        break;
                }
                // This is reached for every sort value, including unknown values and an empty
                // server array, so "getStations" can mean that zero stations were loaded.
                return "getStations";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body or a missing field is reported the same way as a server error
            // object.
            return "error";
        } catch (Exception e) {
            // Any other exception, such as a null fetch result making contains throw, falls
            // through to "0", which onPostExecute shows as a lost connection.
            e.printStackTrace();
        }

        return "0";
    }

    /**
     * Runs on the UI thread after doInBackground, so it can read the list the background step
     * wrote. The three results do not overlap, so at most one of the following blocks runs.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result.equals("getStations")) {
            // A new adapter is built around the shared list each time, with "online" passed as its
            // mode. A tap on a row sends its adapter position to showInter on the same activity.
            StationActivity.intentActivity.adapterSongList = new StationAdapter(StationActivity.intentActivity, StationActivity.intentActivity.arrayList, new RecyclerClickListener() {
                @Override
                public void onClick(int position) {
                    StationActivity.intentActivity.showInter(position);
                }
            } , "online");
            StationActivity.intentActivity.mSwipyRefreshLayout.setRefreshing(false);
            StationActivity.intentActivity.recyclerView.setAdapter(StationActivity.intentActivity.adapterSongList);
            StationActivity.intentActivity.recyclerView.setVisibility(View.VISIBLE);
            // The loading flag is cleared only on this success path. The "0" and "error" branches
            // leave it unchanged.
            StationActivity.isLoading = false;

            // The setting is read again here only to pick the label text. A value outside the five
            // cases leaves the label as it was.
            String sort_by = SharedPref.checkSortSettings(StationActivity.intentActivity , SharedPref.PREF_SORT_BY_FAV);

            switch (sort_by) {
                case "genre":
                    StationActivity.intentActivity.tv_fav_sortby.setText("по жанрам");
                    break;
                case "name":
                    StationActivity.intentActivity.tv_fav_sortby.setText("по имени");
                    break;
                case "date":
                    StationActivity.intentActivity.tv_fav_sortby.setText("по дате");
                    break;
                case "rating":
                    StationActivity.intentActivity.tv_fav_sortby.setText("по рейтингу");
                    break;
                case "popular":
                    StationActivity.intentActivity.tv_fav_sortby.setText("по популярности");
                    break;
            }
        }
        // On a connection failure the spinner stops and a short toast is shown, but the list's
        // visibility is left unchanged, so earlier content stays visible.
        if (result.equals("0")) {
            StationActivity.intentActivity.mSwipyRefreshLayout.setRefreshing(false);
            Toast.makeText(StationActivity.intentActivity, "Нет интернет соединения", Toast.LENGTH_SHORT).show();
        }
        // On a server or parse error the list is hidden, but its adapter is not replaced.
        if (result.equals("error")) {
            StationActivity.intentActivity.mSwipyRefreshLayout.setRefreshing(false);
            StationActivity.intentActivity.recyclerView.setVisibility(View.GONE);
        }
        super.onPostExecute(result);
    }

}
