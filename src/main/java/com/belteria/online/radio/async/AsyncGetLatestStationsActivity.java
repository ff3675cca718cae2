/*
 * Loads the station list for StationActivity in the background and puts it in that activity's
 * RecyclerView. All state lives on the static StationActivity.intentActivity, so that instance
 * must be set before execute(). doInBackground returns one of three codes: "getStations", "error"
 * or "0". onPostExecute branches on that code on the UI thread, and each branch stops the refresh
 * indicator started in onPreExecute.
 */
package com.belteria.online.radio.async;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.belteria.online.radio.activity.StationActivity;
import com.belteria.online.radio.adapters.StationAdapter;
import com.belteria.online.radio.interfaces.RecyclerClickListener;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.utils.JsonUtils;
import com.belteria.online.radio.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class AsyncGetLatestStationsActivity extends AsyncTask<String, String, String> {

    @Override
    protected void onPreExecute() {
        StationActivity.intentActivity.mSwipyRefreshLayout.setRefreshing(true);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String[] args) {
        try {

            String json = JsonUtils.getJSONString(args[0]);

            // A body containing the text "error": anywhere counts as a server error without being
            // parsed, and onPostExecute then hides the list.
            if (json.contains("\"error\":")) {
                return "error";
            }

            // The activity's list is replaced before parsing, so a JSONException part way through
            // leaves it holding only the rows read so far.
            StationActivity.intentActivity.arrayList = new ArrayList<>();
            JSONArray mainJson = new JSONArray(json);

            for (int i = 0; i < mainJson.length(); i++) {

                JSONObject jsonObject = mainJson.getJSONObject(i);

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

                // Each station's track text goes through Tools.checkStationTrack together with its
                // id before it is stored.
                String stationTrack = Tools.checkStationTrack(track, id);

                // The icon path from the feed is appended to a fixed host prefix to form the full
                // icon address.
                ItemStation objItem = new ItemStation(id, name, description, streams, "https://radio-app.example"+iconUrl, totalViews, rateAvg, totalRate, cats, catsId, stationTrack, isOnline, lastUpdate);
                StationActivity.intentActivity.arrayList.add(objItem);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // A missing key or malformed value in any row aborts the whole batch as "error", not
            // just that row.
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception becomes "0", which shows the no-connection toast. This includes
            // the NullPointerException that contains would throw if json were null.
            return "0";
        }

        return "getStations";

    }

    @Override
    protected void onPostExecute(String result) {

        if (result.equals("getStations")) {

            // A new adapter is built on every success, and taps call showInter(position) on the
            // activity.
            StationActivity.intentActivity.adapterSongList = new StationAdapter(StationActivity.intentActivity, StationActivity.intentActivity.arrayList, (RecyclerClickListener) position -> StationActivity.intentActivity.showInter(position), "online");
            StationActivity.intentActivity.mSwipyRefreshLayout.setRefreshing(false);
            StationActivity.intentActivity.recyclerView.setAdapter(StationActivity.intentActivity.adapterSongList);
            StationActivity.intentActivity.recyclerView.setVisibility(View.VISIBLE);
            // The shared loading flag is cleared here, after the list is visible.
            StationActivity.isLoading = false;

        }

        if (result.equals("0")) {
            StationActivity.intentActivity.mSwipyRefreshLayout.setRefreshing(false);
            Toast.makeText(StationActivity.intentActivity, "Нет интернет соединения", Toast.LENGTH_SHORT).show();
        }

        if (result.equals("error")) {
            StationActivity.intentActivity.mSwipyRefreshLayout.setRefreshing(false);
            StationActivity.intentActivity.recyclerView.setVisibility(View.GONE);
        }

        super.onPostExecute(result);
    }

}
