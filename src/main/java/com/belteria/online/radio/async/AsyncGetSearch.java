/*
 * Runs a station search in the background and shows the results in FragmentTabsSearch, whose
 * views, list and adapter are all static fields. onPreExecute empties the shared list and shows
 * the list view. doInBackground parses the reply into this task's own found list. onPostExecute
 * copies that list into the shared one and attaches a new SearchAdapter, choosing its branch by
 * the codes "getStations", "error" and "0". An AsyncTask runs only once, so each search needs a
 * new instance.
 */
package com.belteria.online.radio.async;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.adapters.SearchAdapter;
import com.belteria.online.radio.fragments.FragmentTabsSearch;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.utils.JsonUtils;
import com.belteria.online.radio.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class AsyncGetSearch extends AsyncTask<String, String, String> {

    // Filled in the background and handed to the shown list on the UI thread.
    private final ArrayList<ItemStation> found = new ArrayList<>();

    @Override
    protected void onPreExecute() {
        FragmentTabsSearch.ll_empty.setVisibility(View.GONE);
        // The adapter is notified only when there was something to clear.
        if(!FragmentTabsSearch.arrayList.isEmpty())
        {
            FragmentTabsSearch.arrayList.clear();
            FragmentTabsSearch.adapterSongList.notifyDataSetChanged();
        }
        FragmentTabsSearch.recyclerView.setVisibility(View.VISIBLE);

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String[] args) {
        try {

            String json = JsonUtils.getJSONString(args[0]);

            // An error marker in the body skips parsing, and onPostExecute then shows the empty
            // panel.
            if (json.contains("\"error\":")) {
                return "error";
            }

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

                String stationTrack = Tools.checkStationTrack(track, id);

                ItemStation objItem = new ItemStation(id, name, description, streams, "https://radio-app.example"+iconUrl, totalViews, rateAvg, totalRate, cats, catsId, stationTrack, isOnline, lastUpdate);
                // If a later row throws JSONException, found is left partly filled, but those rows
                // are dropped because addAll runs only for "getStations".
                found.add(objItem);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }

        return "getStations";

    }

    @Override
    protected void onPostExecute(String result) {

        if (result.equals("getStations")) {

            // found is appended to the list cleared in onPreExecute, and the new adapter wraps
            // that same shared list.
            FragmentTabsSearch.arrayList.addAll(found);
            // Taps go through showSearchInter to MainActivity.thisA.showInter_search(position).
            FragmentTabsSearch.adapterSongList = new SearchAdapter(FragmentTabsSearch.mainA, FragmentTabsSearch.arrayList, position -> showSearchInter(position), "online");

            FragmentTabsSearch.progressBar.setVisibility(View.GONE);

            FragmentTabsSearch.recyclerView.setAdapter(FragmentTabsSearch.adapterSongList);

            FragmentTabsSearch.setEmpty();
        }

        if (result.equals("0")) {
            Toast.makeText(FragmentTabsSearch.mainA, "Нет интернет соединения", Toast.LENGTH_SHORT).show();
            FragmentTabsSearch.progressBar.setVisibility(View.GONE);
            FragmentTabsSearch.emptyMessage = "Нет интернет соединения";
            FragmentTabsSearch.setEmpty();
        }
        if (result.equals("error")) {
            FragmentTabsSearch.progressBar.setVisibility(View.GONE);
            FragmentTabsSearch.emptyMessage = "Ничего не найдено";
            // Unlike the other branches, this one fills and shows the empty panel directly instead
            // of calling setEmpty, and it also hides the retry button.
            FragmentTabsSearch.textView_empty.setText(FragmentTabsSearch.emptyMessage);
            FragmentTabsSearch.recyclerView.setVisibility(View.GONE);
            FragmentTabsSearch.button_try.setVisibility(View.GONE);
            FragmentTabsSearch.ll_empty.setVisibility(View.VISIBLE);
        }

        super.onPostExecute(result);
    }

    /**
     * The method is static, so the adapter's click lambda captures no reference to this task.
     */
    private static void showSearchInter(int position) {
        MainActivity.thisA.showInter_search(position);
    }

}
