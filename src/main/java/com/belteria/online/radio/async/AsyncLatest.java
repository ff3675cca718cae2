/*
 * Fills or refreshes the "latest" section of FragmentMain, whose views, lists and section objects
 * are static fields. onPreExecute starts the refresh indicator and covers rv_latest with a
 * skeleton placeholder, and doInBackground then takes one of two paths. If latestArrayList already
 * has items and Constants.onBackPressed is false, it computes a DiffUtil result against the
 * section's current items so the existing adapter is updated in place. Otherwise it rebuilds
 * latestArrayList and the section, and onPostExecute attaches a new AdapterLatest. The codes
 * "newDataOk", "refreshDataOk" and "0" carry the outcome to the UI thread.
 */
package com.belteria.online.radio.async;

import android.os.AsyncTask;

import androidx.recyclerview.widget.DiffUtil;

import com.ethanhua.skeleton.Skeleton;
import com.belteria.online.radio.Constants;
import com.belteria.online.radio.R;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.adapters.sections.AdapterLatest;
import com.belteria.online.radio.callbacks.CallbackSectionLatest;
import com.belteria.online.radio.fragments.FragmentMain;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.utils.JsonUtils;
import com.belteria.online.radio.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncLatest extends AsyncTask<String, String, String> {

    /**
     * Set only on the refresh path of doInBackground and read only in the refreshDataOk branch of
     * onPostExecute.
     */
    private DiffUtil.DiffResult diff;
    private ArrayList<ItemStation> refreshed;

    @Override
    protected void onPreExecute() {
        FragmentMain.mSwipyRefreshLayout.setRefreshing(true);

        // The placeholder covers rv_latest until one of the three result branches in onPostExecute
        // calls hide().
        FragmentMain.skeletonScreen_l = Skeleton.bind(FragmentMain.rv_latest)
                .adapter(FragmentMain.recyclerViewAdapterLatest)
                .shimmer(true)
                .angle(20)
                .color(R.color.teal_050)
                .frozen(false)
                .duration(1000)
                .count(1)
                .load(R.layout.skeleton_pattern_sections)
                .show();

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String[] args) {
        try {

            String json = JsonUtils.getJSONString(args[0]);

            // An empty reply array still follows the chosen path, leaving the section empty or
            // diffing it down to no items.
            JSONArray mainJson = new JSONArray(json);

            // The refresh path needs an existing list. Setting onBackPressed to true forces a full
            // rebuild even when items are already loaded.
            if (!FragmentMain.latestArrayList.isEmpty() && !Constants.onBackPressed) {


                ArrayList<ItemStation> items = new ArrayList<>();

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

                    items.add(new ItemStation(id, name, description, streams, "https://radio-app.example" + iconUrl, totalViews, rateAvg, totalRate, cats, catsId, stationTrack, isOnline, lastUpdate));

                }

                // The diff reads the old items here. onPostExecute puts the new list in place and
                // dispatches the updates on the UI thread, so rebinding sees the new items.
                diff = DiffUtil.calculateDiff(new CallbackSectionLatest(FragmentMain.latestSection.getAllItemsInSection(), items));
                // latestArrayList itself keeps the old items on this path, and only the section
                // receives the new list.
                refreshed = items;

                // The flag is cleared only on this path; the rebuild path leaves it as it was.
                Constants.onBackPressed = false;

                return "refreshDataOk";

            } else {

                // A fresh list object is built, and the section is pointed at it only after the
                // loop, so a parse failure partway through never reaches the section.
                FragmentMain.latestArrayList = new ArrayList<>();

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
                    FragmentMain.latestArrayList.add(objItem);
                }

                FragmentMain.latestSection.setAllItemsInSection(FragmentMain.latestArrayList);
                // Keeps repeated rebuilds from adding latestSection to the section list twice.
                if (!FragmentMain.sectionLatests.contains(FragmentMain.latestSection)) {
                    FragmentMain.sectionLatests.add(FragmentMain.latestSection);
                }

                return "newDataOk";
            }


        } catch (JSONException e) {
            // Every failure maps to "0": onPostExecute hides the skeleton and stops the refresh
            // indicator.
            e.printStackTrace();
            return "0";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }

    }

    @Override
    protected void onPostExecute(String result) {

        if (result.equals("newDataOk")) {
            // Hiding first lets the skeleton restore the adapter it was bound to, which the next
            // line replaces with one built over sectionLatests.
            FragmentMain.skeletonScreen_l.hide();
            FragmentMain.recyclerViewAdapterLatest = new AdapterLatest(MainActivity.thisA, FragmentMain.sectionLatests);
            FragmentMain.rv_latest.setAdapter(FragmentMain.recyclerViewAdapterLatest);
        }

        if (result.equals("refreshDataOk")) {
            FragmentMain.latestSection.setAllItemsInSection(refreshed);
            diff.dispatchUpdatesTo(FragmentMain.recyclerViewAdapterLatest);
            FragmentMain.skeletonScreen_l.hide();
        }

        if (result.equals("0")) {
            FragmentMain.skeletonScreen_l.hide();
        }

        // This runs after every result, so the indicator started in onPreExecute is stopped on
        // success and failure alike.
        if (FragmentMain.mSwipyRefreshLayout.isRefreshing()) {
            FragmentMain.mSwipyRefreshLayout.setRefreshing(false);
        }

        super.onPostExecute(result);
    }

}
