/*
 * Loads the "popular" station section into FragmentMain's static lists and RecyclerView. It either
 * rebuilds the section and attaches a new AdapterPopular, or diffs fresh data against what is
 * already shown. Both background paths build rows the same way and apply one rule to the track
 * text: empty text becomes a fixed on-air label, listed station ids and listed placeholder strings
 * become Constants.STATE_NON_CURRENT_TRACK, and any other text is kept. The skeleton, the diff and
 * the refreshed list are each set by an earlier step, so onPreExecute, the chosen background path
 * and the matching onPostExecute branch must run in that order.
 */
package com.belteria.online.radio.async;

import android.os.AsyncTask;

import androidx.recyclerview.widget.DiffUtil;

import com.ethanhua.skeleton.Skeleton;
import com.belteria.online.radio.Constants;
import com.belteria.online.radio.R;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.adapters.sections.AdapterPopular;
import com.belteria.online.radio.callbacks.CallbackSectionPopular;
import com.belteria.online.radio.fragments.FragmentMain;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same flow as AsyncLatest for the "popular" section (popularSection, rv_popular, sectionPopulars).
 * The difference is that the track is normalised inline instead of through Tools.checkStationTrack.
 */
public class AsyncPopular extends AsyncTask<String, String, String> {

    /**
     * These hold the refresh path's result between doInBackground and onPostExecute, and both stay
     * null after the rebuild path.
     */
    private DiffUtil.DiffResult diff;
    private ArrayList<ItemStation> refreshed;

    @Override
    protected void onPreExecute() {
        FragmentMain.mSwipyRefreshLayout.setRefreshing(true);

        // The skeleton covers rv_popular from here until onPostExecute hides it in whichever
        // result branch runs.
        FragmentMain.skeletonScreen_p = Skeleton.bind(FragmentMain.rv_popular)
                .adapter(FragmentMain.recyclerViewAdapterPopular)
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

            JSONArray mainJson = new JSONArray(json);

            // The refresh path needs popularArrayList to be non-empty and the back-press flag to
            // be clear; otherwise the section is rebuilt.
            if (!FragmentMain.popularArrayList.isEmpty() && !Constants.onBackPressed) {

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

                    // Only non-empty track text is normalised. An empty string goes to the else
                    // branch and gets the fixed label.
                    if (!track.isEmpty()) {
                        // stations whose reported track is always ignored
                        switch (id) {
                            // For example, id "58" with track "Artist - Song" stores
                            // Constants.STATE_NON_CURRENT_TRACK, while any unlisted id keeps that
                            // same text.
                            case "299":
                            case "761":
                            case "58":
                            case "195":
                            case "409":
                            case "604":
                                track = Constants.STATE_NON_CURRENT_TRACK;
                                break;
                        }
                        // This runs after the id check and matches the whole text exactly and
                        // case-sensitively: " - " becomes the constant, while "Artist - Song" is
                        // kept.
                        switch (track) {
                            case "-":
                            case " - ":
                            case "empty stream title":
                            case "\\u":
                                track = Constants.STATE_NON_CURRENT_TRACK;
                                break;
                        }

                        // Rows go into the local items list, and the section keeps its old items
                        // until onPostExecute swaps them in.
                        items.add(new ItemStation(id, name, description, streams, "https://radio-app.example"+iconUrl, totalViews, rateAvg, totalRate, cats, catsId, track, isOnline, lastUpdate));
                    } else {
                        items.add(new ItemStation(id, name, description, streams, "https://radio-app.example"+iconUrl, totalViews, rateAvg, totalRate, cats, catsId, "Эфир радиостанции", isOnline, lastUpdate));
                    }
                }

                // The diff reads the old items here. onPostExecute puts the new list in place and
                // dispatches the updates on the UI thread, so rebinding sees the new items.
                diff = DiffUtil.calculateDiff(new CallbackSectionPopular(FragmentMain.popularSection.getAllItemsInSection(), items));
                // popularArrayList is not updated on this path; only the section receives the new
                // rows.
                refreshed = items;

                // Only this path clears the back-press flag; the rebuild path leaves it untouched.
                Constants.onBackPressed = false;

                return "refreshDataOk";

            } else {

                // A new list object replaces the old one, so earlier rows are not carried over.
                // The section is pointed at it only after every row has parsed.
                FragmentMain.popularArrayList = new ArrayList<>();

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

                    // This is the same track rule as in the refresh loop, and a change to one loop
                    // must be made to the other to keep both paths' rows alike.
                    if (!track.isEmpty()) {
                        // stations whose reported track is always ignored
                        switch (id) {
                            case "299":
                            case "761":
                            case "58":
                            case "195":
                            case "409":
                            case "604":
                                track = Constants.STATE_NON_CURRENT_TRACK;
                                break;
                        }
                        switch (track) {
                            case "-":
                            case " - ":
                            case "empty stream title":
                            case "\\u":
                                track = Constants.STATE_NON_CURRENT_TRACK;
                                break;
                        }

                        FragmentMain.popularArrayList.add(new ItemStation(id, name, description, streams, "https://radio-app.example"+iconUrl, totalViews, rateAvg, totalRate, cats, catsId, track, isOnline, lastUpdate));
                    } else {
                        // Empty track text is stored as the fixed label rather than as an empty
                        // string.
                        FragmentMain.popularArrayList.add(new ItemStation(id, name, description, streams, "https://radio-app.example"+iconUrl, totalViews, rateAvg, totalRate, cats, catsId, "Эфир радиостанции", isOnline, lastUpdate));
                    }
                }

                FragmentMain.popularSection.setAllItemsInSection(FragmentMain.popularArrayList);
                // Keeps repeated rebuilds from adding popularSection to the section list twice.
                if (!FragmentMain.sectionPopulars.contains(FragmentMain.popularSection)) {
                    FragmentMain.sectionPopulars.add(FragmentMain.popularSection);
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
            // Any non-JSON exception is reported in the same way as a parse failure.
            return "0";
        }

    }

    @Override
    protected void onPostExecute(String result) {

        if (result.equals("newDataOk")) {
            // Hiding the skeleton first restores the adapter it was bound to, and the next line
            // then replaces it with a new AdapterPopular over sectionPopulars.
            FragmentMain.skeletonScreen_p.hide();
            FragmentMain.recyclerViewAdapterPopular = new AdapterPopular(MainActivity.thisA, FragmentMain.sectionPopulars);
            FragmentMain.rv_popular.setAdapter(FragmentMain.recyclerViewAdapterPopular);
        }

        if (result.equals("refreshDataOk")) {
            // This reads the diff field, so the branch depends on doInBackground having taken the
            // refresh path in this same task.
            FragmentMain.popularSection.setAllItemsInSection(refreshed);
            diff.dispatchUpdatesTo(FragmentMain.recyclerViewAdapterPopular);
            FragmentMain.skeletonScreen_p.hide();
        }

        if (result.equals("0")) {
            FragmentMain.skeletonScreen_p.hide();
        }

        // AsyncLatest uses the same indicator. When both run, the first to finish stops it while
        // the other may still be loading.
        if (FragmentMain.mSwipyRefreshLayout.isRefreshing()) {
            FragmentMain.mSwipyRefreshLayout.setRefreshing(false);
        }

        super.onPostExecute(result);
    }

}
