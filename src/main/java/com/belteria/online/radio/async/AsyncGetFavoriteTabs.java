/*
 * Loads the user's favorite stations from a JSON endpoint on a background thread and shows them in
 * FragmentTabsFavorite, using static fields of that fragment class for the list, adapter, spinner,
 * recycler view and empty-state text. The sort order comes from the saved favorite-sort setting,
 * read with MainActivity.thisA as the context. doInBackground fills FragmentTabsFavorite.arrayList
 * and returns a status string, and onPostExecute uses that string to set the adapter, the
 * visibility and the messages. These static views and MainActivity.thisA must be set before
 * execute is called, since every step goes through them without a check.
 */
package com.belteria.online.radio.async;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.activity.StationActivity;
import com.belteria.online.radio.adapters.FavoriteAdapter;
import com.belteria.online.radio.fragments.FragmentTabsFavorite;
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

public class AsyncGetFavoriteTabs extends AsyncTask<String, String, String> {

    /**
     * Runs on the UI thread before the fetch and turns on the fragment's static refresh spinner.
     * Each result branch in onPostExecute turns it off.
     */
    protected void onPreExecute() {
        FragmentTabsFavorite.mSwipyRefreshLayout.setRefreshing(true);
        super.onPreExecute();
    }

    /**
     * Returns only "getStations", "error" or "0". The station list is passed on through the static
     * FragmentTabsFavorite.arrayList rather than through the return value.
     */
    @Override
    protected String doInBackground(String... uri) {
        try {
            // Only uri[0] is used. An empty argument list throws here and ends as "0" through the
            // general catch.
            String jsonString = JsonUtils.getJSONString(uri[0]);
            // Matching the raw text before parsing means any body containing an "error" key
            // returns "error" without touching the existing static list.
            if (jsonString.contains("\"error\":")) {
                return "error";
            } else {
                // The static list is replaced before parsing. A later failure leaves it empty or
                // partly filled, but the adapter is rebuilt only when the result is "getStations".
                FragmentTabsFavorite.arrayList = new ArrayList<>();
                JSONArray ja = new JSONArray(jsonString);

                List<JSONObject> jsonValues = new ArrayList<>();

                // The five recognised sort values each pick a branch. Any other value adds
                // nothing, yet still returns "getStations", which then shows an empty list.
                String sort_by =  SharedPref.checkSortSettings(MainActivity.thisA , SharedPref.PREF_SORT_BY_FAV);
                switch (sort_by) {
                    case "genre":
                        for (int i = 0; i < ja.length(); i++) {
                            // Entries whose stationId is missing or JSON null are dropped. For
                            // example, four entries with one null stationId give three stations.
                            if (!ja.getJSONObject(i).isNull("stationId")) {
                                jsonValues.add(ja.getJSONObject(i).getJSONObject("stationId"));
                            }
                        }
                        // The nested station objects are ordered with MyJSONComparator keyed by
                        // "genre", then wrapped in a new JSONArray so the loop below reads them in
                        // that order.
                        Collections.sort(jsonValues, new MyJSONComparator("genre"));
                        ja = new JSONArray(jsonValues);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsonObject = ja.getJSONObject(i);
                            // If any of these fields is missing, getString throws and the whole
                            // task returns "error", with only the earlier stations in the list.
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
                            // The track saved in the item is whatever Tools.checkStationTrack
                            // returns for the raw track and the station id.
                            track = Tools.checkStationTrack(track, id);
                            // The icon address is made by putting the fixed host prefix directly
                            // in front of iconUrl with no separator. For example, /icons/7.png
                            // becomes the prefix followed by /icons/7.png.
                            ItemStation objItem = new ItemStation(id, name, description, streams, "https://radio-app.example" + iconUrl, totalViews, rateAvg, totalRate, cats, catsId, track, isOnline, lastUpdate);

                            FragmentTabsFavorite.arrayList.add(objItem);
                        }
                        break;
                    case "name":
                        for (int i = 0; i < ja.length(); i++) {
                            if (!ja.getJSONObject(i).isNull("stationId")) {
                                jsonValues.add(ja.getJSONObject(i).getJSONObject("stationId"));
                            }
                        }
                        // This branch collects, sorts and rebuilds like the genre branch, but
                        // orders by the "name" key.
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
                            FragmentTabsFavorite.arrayList.add(objItem);
                        }
                        break;
                    // The date branch skips sorting and keeps the server's order, building each
                    // station straight from its nested object.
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
                                FragmentTabsFavorite.arrayList.add(objItem);
                            }
                        }
                        break;
                    case "rating":
                        for (int i = 0; i < ja.length(); i++) {
                            if (!ja.getJSONObject(i).isNull("stationId")) {
                                jsonValues.add(ja.getJSONObject(i).getJSONObject("stationId"));
                            }
                        }
                        // This branch uses the same steps as the genre branch, ordered by the
                        // "rating" key.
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
                            FragmentTabsFavorite.arrayList.add(objItem);
                        }
                        break;
                    case "popular":
                        for (int i = 0; i < ja.length(); i++) {
                            if (!ja.getJSONObject(i).isNull("stationId")) {
                                jsonValues.add(ja.getJSONObject(i).getJSONObject("stationId"));
                            }
                        }
                        // This branch uses the same steps as the genre branch, ordered by the
                        // "popular" key.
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
                            FragmentTabsFavorite.arrayList.add(objItem);
                        }
                        break;
                }
                // This is returned whether or not any stations were added, so onPostExecute has to
                // check the list size itself.
                return "getStations";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure or a missing field takes the same path as an error object from the
            // server.
            return "error";
        } catch (Exception e) {
            // Other exceptions, such as contains being called on a null fetch result, fall through
            // and return "0", which is reported as having no internet connection.
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Runs on the UI thread once doInBackground has finished. The result values are mutually
     * exclusive, so only one of the blocks below acts.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result.equals("getStations")) {
            // The adapter is built with MainActivity.thisA as its context and "online" as its
            // mode. A row tap passes its position to showInterF on that activity.
            FragmentTabsFavorite.adapterSongList = new FavoriteAdapter(MainActivity.thisA, FragmentTabsFavorite.arrayList, new RecyclerClickListener() {
                @Override
                public void onClick(int position) {
                    MainActivity.thisA.showInterF(position);
                }
            } , "online");
            FragmentTabsFavorite.mSwipyRefreshLayout.setRefreshing(false);
            FragmentTabsFavorite.recyclerView.setAdapter(FragmentTabsFavorite.adapterSongList);
            // This success path clears the loading flag kept on StationActivity, not on the
            // fragment.
            StationActivity.isLoading = false;

            // The empty-state text is hidden and the list shown only when at least one station
            // loaded. With zero stations both keep their previous visibility.
            if(FragmentTabsFavorite.arrayList.size()!=0) {
                FragmentTabsFavorite.tv_empty_count_fav.setVisibility(View.GONE);
                FragmentTabsFavorite.recyclerView.setVisibility(View.VISIBLE);
            }
        }
        // On a connection failure only the spinner and a short toast change, so any list already
        // shown stays on screen.
        if (result.equals("0")) {
            FragmentTabsFavorite.mSwipyRefreshLayout.setRefreshing(false);
            Toast.makeText(MainActivity.thisA, "Нет интернет соединения", Toast.LENGTH_SHORT).show();
        }
        // On a server or parse error the list is hidden and the empty-state text is shown in its
        // place.
        if (result.equals("error")) {
            FragmentTabsFavorite.mSwipyRefreshLayout.setRefreshing(false);
            FragmentTabsFavorite.recyclerView.setVisibility(View.GONE);
            FragmentTabsFavorite.tv_empty_count_fav.setVisibility(View.VISIBLE);
        }
        super.onPostExecute(result);
    }
}
