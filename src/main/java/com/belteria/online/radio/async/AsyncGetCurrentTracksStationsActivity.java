/*
 * Builds the "now playing" station list for the shared static StationActivity, intentActivity,
 * from the URL given as the first argument. Each JSON object becomes an ItemStation whose track
 * has passed through Tools.checkStationTrack. The station is kept only if that track and its title
 * pass a fixed set of text rules. As in the category station loader, doInBackground returns
 * "getStations", "error" or "0". onPostExecute then installs a CurrentTracksAdapter, hides the
 * list, or shows a no-connection toast.
 */
package com.belteria.online.radio.async;

import static com.belteria.online.radio.activity.StationActivity.intentActivity;
import static com.belteria.online.radio.activity.StationActivity.isLoading;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.belteria.online.radio.adapters.CurrentTracksAdapter;
import com.belteria.online.radio.interfaces.RecyclerClickListener;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.utils.JsonUtils;
import com.belteria.online.radio.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class AsyncGetCurrentTracksStationsActivity extends AsyncTask<String, String, String> {


    protected void onPreExecute() {
        intentActivity.mSwipyRefreshLayout.setRefreshing(true);
        super.onPreExecute();
    }

    protected String doInBackground(String... args) {
        JSONArray arrayStations;
        try {
            String json = JsonUtils.getJSONString(args[0]);

            // Any response body containing an "error" key is treated as a failure before parsing.
            if (json.contains("\"error\":")) {
                return "error";

            } else {
                // The shared list is replaced before parsing starts, so a parse failure leaves it
                // holding only the stations accepted up to that point.
                intentActivity.arrayList = new ArrayList<>();

                arrayStations = new JSONArray(json);
                String id, title, desc, embed, img, cat, views, rating, totalRate, isOnline;
                String track, catId, lastUpdate, checkedTrack;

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
                    cat = obj.getString("cats");
                    catId = obj.getString("catsId");
                    track = obj.getString("track");
                    isOnline = obj.getString("isOnline");
                    lastUpdate = obj.getString("lastUpdate");

                    // The filter below tests the value returned by checkStationTrack, while the
                    // title rules test the raw name field.
                    checkedTrack = Tools.checkStationTrack(track, id);

                    // The item is built before the filter runs, so a station that fails the filter
                    // is created and then dropped.
                    ItemStation objItem = new ItemStation(id, title, desc, embed, "https://radio-app.example" + img, views, rating, totalRate, cat, catId, checkedTrack, isOnline, lastUpdate);

                    // Only keep stations with a usable current track, skipping placeholders, jingles and excluded stations
                    if (!checkedTrack.isEmpty() && !checkedTrack.equals(" ") && !checkedTrack.equals("-") && !checkedTrack.equals(" -") && !checkedTrack.equals(" - ") && !checkedTrack.equals(" -  ") && !checkedTrack.equals("  - ") && !checkedTrack.contains("  ") && !checkedTrack.contains("%20%2D") && !checkedTrack.contains("Jingl") && !checkedTrack.contains("Эфир") && !checkedTrack.contains("0:00") && !checkedTrack.contains("&#") && !checkedTrack.contains("&amp") && !checkedTrack.contains("__") && !checkedTrack.contains("Best FM") && !checkedTrack.contains("|| ") && !checkedTrack.contains("Радиола") && !checkedTrack.contains("www.") && !checkedTrack.contains("034") && !checkedTrack.contains("--") && !title.contains("Радио Индиго") && !title.contains("Гора Drive") && !title.contains("Радио Диалог") && !title.contains("Радио Шансон Украина") && !title.contains("300kmh") && !title.contains("- Казахстан") && !title.contains("Metal Nation") && !title.contains("Радио Пилот") && !title.contains("SoulLive Radio")) {
                        // For example, a track of " - " or one containing "0:00" is dropped.
                        // "Artist - Song" is kept when the title matches none of the listed
                        // station names.
                        intentActivity.arrayList.add(objItem);
                    }

                }

                return "getStations";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing key or malformed JSON gives "error", which hides the list.
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Other exceptions give "0", which onPostExecute reports with a no-internet-connection
        // toast.
        return "0";
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals("getStations")) {
            // A CurrentTracksAdapter is used instead of a StationAdapter. Clicks still go to
            // intentActivity.showInter with the item position.
            intentActivity.adapterSongList_tracks = new CurrentTracksAdapter(intentActivity, intentActivity.arrayList, new RecyclerClickListener() {
                @Override
                public void onClick(int position) {
                    intentActivity.showInter(position);
                }
            }, "online");
            intentActivity.mSwipyRefreshLayout.setRefreshing(false);
            intentActivity.recyclerView.setAdapter(intentActivity.adapterSongList_tracks);
            intentActivity.recyclerView.setVisibility(View.VISIBLE);
            // isLoading is cleared only after a successful load. The failure paths only stop the
            // spinner.
            isLoading = false;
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
