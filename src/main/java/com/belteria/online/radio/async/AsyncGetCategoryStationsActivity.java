/*
 * Fetches the stations of one category from the URL given as the first argument and shows them in
 * the shared static StationActivity, intentActivity. The saved sort preference chooses a branch
 * that sorts the JSON objects with MyJSONComparator, converts each one to an ItemStation and fills
 * intentActivity.arrayList. doInBackground reports its outcome as "getStations", "error" or "0".
 * onPostExecute reads that string to build a StationAdapter and show the sort label, to hide the
 * list, or to show a no-connection toast. In every one of the three cases the refresh spinner is
 * switched off.
 */
package com.belteria.online.radio.async;

import static com.belteria.online.radio.activity.StationActivity.intentActivity;
import static com.belteria.online.radio.activity.StationActivity.isLoading;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.belteria.online.radio.adapters.StationAdapter;
import com.belteria.online.radio.interfaces.RecyclerClickListener;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.utils.JsonUtils;
import com.belteria.online.radio.utils.MyJSONComparator;
import com.belteria.online.radio.utils.SharedPref;
import com.belteria.online.radio.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetCategoryStationsActivity extends AsyncTask<String, String, String> {

    protected void onPreExecute() {
        // The spinner turned on here is switched off by each of the three result branches in
        // onPostExecute.
        intentActivity.mSwipyRefreshLayout.setRefreshing(true);
        super.onPreExecute();
    }

    protected String doInBackground(String... args) {
        JSONArray arrayStations;
        try {
            String json = JsonUtils.getJSONString(args[0]);

            // A response containing an "error" key counts as a failure without being parsed, and
            // onPostExecute hides the list for it.
            if (json.contains("\"error\":")) {
                return "error";
            } else {
                // The shared list is replaced before parsing starts. If parsing fails partway, the
                // list keeps only the stations added up to that point, not the earlier contents.
                intentActivity.arrayList = new ArrayList<>();

                arrayStations = new JSONArray(json);
                String id, title, desc, embed, img, views, tryView, lastUpdate, track, isOnline;
                String categoryId, rating, totalRate;

                ArrayList<JSONObject> myJSONObjects = new ArrayList<JSONObject>();

                // The preference selects one of three cases that differ only in the comparator
                // key. Any other value matches no case, so the list stays empty but "getStations"
                // is still returned.
                String sortby = SharedPref.checkSortSettings(intentActivity,SharedPref.PREF_STATION_SORT_BY);

                switch (sortby) {
                    case "name":
                        for (int i = 0; i < arrayStations.length(); i++) {
                            myJSONObjects.add(arrayStations.getJSONObject(i));
                        }

                        // JSONArray has no sort of its own, so the objects are sorted as a Java
                        // list and then wrapped back into a JSONArray.
                        Collections.sort(myJSONObjects, new MyJSONComparator("name"));

                        arrayStations = new JSONArray(myJSONObjects);

                        for (int i = 0; i < arrayStations.length(); i++) {
                            JSONObject obj = arrayStations.getJSONObject(i);
                            // getString throws JSONException when a key is missing, and that
                            // aborts the whole load with "error". Each station therefore needs all
                            // thirteen keys read here. Numeric values such as totalViews are
                            // converted to strings.
                            id = obj.getString("id");
                            title = obj.getString("name");
                            desc = obj.getString("description");
                            embed = obj.getString("streams");
                            img = obj.getString("iconUrl");
                            views = obj.getString("totalViews");
                            rating = obj.getString("rateAvg");
                            totalRate = obj.getString("totalRate");
                            tryView = obj.getString("cats");
                            categoryId = obj.getString("catsId");
                            track = obj.getString("track");
                            isOnline = obj.getString("isOnline");
                            lastUpdate = obj.getString("lastUpdate");

                            // The raw track text is replaced by whatever Tools.checkStationTrack
                            // returns for this station id.
                            track = Tools.checkStationTrack(track, id);

                            // The icon field is a path that is prefixed with the fixed host, in
                            // the same way as category images.
                            ItemStation objItem = new ItemStation(id, title, desc, embed, "https://radio-app.example" + img, views, rating, totalRate, tryView, categoryId, track, isOnline, lastUpdate);
                            intentActivity.arrayList.add(objItem);
                        }
                        break;

                    // Same steps as the name case, with the comparator keyed on "popular".
                    case "popular":
                        for (int i = 0; i < arrayStations.length(); i++) {
                            myJSONObjects.add(arrayStations.getJSONObject(i));
                        }

                        Collections.sort(myJSONObjects, new MyJSONComparator("popular"));

                        arrayStations = new JSONArray(myJSONObjects);

                        for (int i = 0; i < arrayStations.length(); i++) {
                            JSONObject obj = arrayStations.getJSONObject(i);
                            id = obj.getString("id");
                            title = obj.getString("name");
                            desc = obj.getString("description");
                            embed = obj.getString("streams");
                            img = obj.getString("iconUrl");
                            views = obj.getString("totalViews");
                            rating = obj.getString("rateAvg");
                            totalRate = obj.getString("totalRate");
                            tryView = obj.getString("cats");
                            categoryId = obj.getString("catsId");
                            track = obj.getString("track");
                            isOnline = obj.getString("isOnline");
                            lastUpdate = obj.getString("lastUpdate");

                            track = Tools.checkStationTrack(track, id);

                            ItemStation objItem = new ItemStation(id, title, desc, embed, "https://radio-app.example" + img, views, rating, totalRate, tryView, categoryId, track, isOnline, lastUpdate);
                            intentActivity.arrayList.add(objItem);
                        }
                        break;

                    // Same steps again, with the comparator keyed on "rating".
                    case "rating":
                        for (int i = 0; i < arrayStations.length(); i++) {
                            myJSONObjects.add(arrayStations.getJSONObject(i));
                        }

                        Collections.sort(myJSONObjects, new MyJSONComparator("rating"));

                        arrayStations = new JSONArray(myJSONObjects);

                        for (int i = 0; i < arrayStations.length(); i++) {
                            JSONObject obj = arrayStations.getJSONObject(i);
                            id = obj.getString("id");
                            title = obj.getString("name");
                            desc = obj.getString("description");
                            embed = obj.getString("streams");
                            img = obj.getString("iconUrl");
                            views = obj.getString("totalViews");
                            rating = obj.getString("rateAvg");
                            totalRate = obj.getString("totalRate");
                            tryView = obj.getString("cats");
                            categoryId = obj.getString("catsId");
                            track = obj.getString("track");
                            isOnline = obj.getString("isOnline");
                            lastUpdate = obj.getString("lastUpdate");

                            track = Tools.checkStationTrack(track, id);

                            ItemStation objItem = new ItemStation(id, title, desc, embed, "https://radio-app.example" + img, views, rating, totalRate, tryView, categoryId, track, isOnline, lastUpdate);
                            intentActivity.arrayList.add(objItem);
                        }
                        break;
                }

                return "getStations";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException maps to "error", which hides the list.
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other exception falls through to "0", which onPostExecute shows as a
        // no-internet-connection toast.
        return "0";
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals("getStations")) {
            // A new StationAdapter is built on each successful load. Item clicks are passed with
            // their position to intentActivity.showInter.
            intentActivity.adapterSongList = new StationAdapter(intentActivity, intentActivity.arrayList, new RecyclerClickListener() {
                @Override
                public void onClick(int position) {
                    intentActivity.showInter(position);
                }
            }, "online");
            intentActivity.mSwipyRefreshLayout.setRefreshing(false);
            intentActivity.recyclerView.setAdapter(intentActivity.adapterSongList);
            intentActivity.recyclerView.setVisibility(View.VISIBLE);
            // The static isLoading flag is cleared only on this success path. The "0" and "error"
            // paths leave it as it was.
            isLoading = false;

            // The preference is read again so the label matches the order used in doInBackground:
            // by name, by popularity or by rating. Any other value leaves the label unchanged.
            String sortby = SharedPref.checkSortSettings(intentActivity,SharedPref.PREF_STATION_SORT_BY);

            switch (sortby) {
                case "name":
                    intentActivity.tv_fav_sortby.setText("по имени");
                    break;

                case "popular":
                    intentActivity.tv_fav_sortby.setText("по популярности");
                    break;

                case "rating":
                    intentActivity.tv_fav_sortby.setText("по рейтингу");
                    break;
            }
        }

        if (result.equals("0")) {
            intentActivity.mSwipyRefreshLayout.setRefreshing(false);
            Toast.makeText(intentActivity, "Нет интернет соединения", Toast.LENGTH_SHORT).show();
        }
        if (result.equals("error")) {
            intentActivity.mSwipyRefreshLayout.setRefreshing(false);
            intentActivity.recyclerView.setVisibility(View.GONE);
        }
        super.onPostExecute(result);
    }

}
