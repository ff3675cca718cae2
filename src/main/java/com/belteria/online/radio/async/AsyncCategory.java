/*
 * Downloads the category list as a JSON array on a background thread and orders it by station
 * count. It then publishes the top nine entries into FragmentMain.categorySection, followed by one
 * trailing entry that has only a title. When the shared list is empty or Constants.onBackPressed
 * is set, it rebuilds FragmentMain.categoryArrayList and returns "newDataOk", after which
 * onPostExecute installs a new AdapterCategory. Otherwise it diffs the old and new items with
 * CallbackSectionCategory and dispatches the changes to the existing adapter. The swipe-refresh
 * spinner is turned on before the work and turned off afterwards for every result.
 */
package com.belteria.online.radio.async;

import android.os.AsyncTask;

import androidx.recyclerview.widget.DiffUtil;

import com.belteria.online.radio.Constants;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.adapters.sections.AdapterCategory;
import com.belteria.online.radio.callbacks.CallbackSectionCategory;
import com.belteria.online.radio.fragments.FragmentMain;
import com.belteria.online.radio.item.ItemCategory;
import com.belteria.online.radio.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncCategory extends AsyncTask<String, String, String> {

    @Override
    protected void onPreExecute() {
        // Starts the pull-to-refresh spinner; onPostExecute is where this task stops it.
        FragmentMain.mSwipyRefreshLayout.setRefreshing(true);
        // Sets the flag that doInBackground checks when choosing between rebuilding the list and
        // diffing into it.
        Constants.onBackPressed = true;
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        String json;

        try {

            // params[0] is the address to fetch; the response must parse as a JSON array, or the
            // JSONException path returns "0".
            json = JsonUtils.getJSONString(params[0]);

            JSONArray unsortedJson = new JSONArray(json);
            // Records the category count before sorting, as a string, for AdapterCategory; a
            // response of 25 categories gives "25".
            AdapterCategory.totalSize = String.valueOf(unsortedJson.length());

            Comparator cmp = new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    JSONObject e1 = (JSONObject) o1;
                    JSONObject e2 = (JSONObject) o2;

                    // The arguments are swapped so larger counts sort first: for 40 and 12
                    // stations this returns Integer.compare(12, 40) = -1, so the 40-station
                    // category comes before. A missing totalStations reads as 0 and sinks to the
                    // end.
                    return Integer.compare(e2.optInt("totalStations"), e1.optInt("totalStations"));
                }
            };

            // Categories with the most stations come first
            JSONArray jsonArray = JsonUtils.sort(unsortedJson, cmp);

            ArrayList<ItemCategory> arrData = new ArrayList<>();

            if (FragmentMain.categoryArrayList.isEmpty() || Constants.onBackPressed) {

                FragmentMain.categoryArrayList = new ArrayList<>();

                // Exactly nine entries are read; a response with fewer than nine makes
                // getJSONObject throw, which ends the task with "0".
                for (int i = 0; i < 9; i++) {
                    JSONObject objJson    = jsonArray.getJSONObject(i);

                    String id             = objJson.getString("id");
                    String title          = objJson.getString("name");
                    String image_url      = objJson.getString("image");
                    String status         = objJson.getString("status");
                    long totalStations    = objJson.optLong("totalStations");

                    // Chooses among the three plural forms of the word for the station count.
                    String items = JsonUtils.choosePluralMerge(totalStations, "станция", "станции", "станций");

                    // The image path from the server is appended to a fixed host prefix to form
                    // the full image address.
                    ItemCategory objItem = new ItemCategory(id, title, "https://radio-backend.example" + image_url, status, items);
                    FragmentMain.categoryArrayList.add(objItem);
                }

                // A tenth entry with a title and empty id, image, status and count is appended
                // after the nine categories.
                ItemCategory objItem = new ItemCategory("", "Посмотреть всё","","", "");
                FragmentMain.categoryArrayList.add(objItem);

                FragmentMain.categorySection.setAllItemsInSection(FragmentMain.categoryArrayList);

                // The contains check keeps the same section object from being added twice when the
                // task runs again.
                if (!FragmentMain.sectionCategories.contains(FragmentMain.categorySection)) {
                    FragmentMain.sectionCategories.add(FragmentMain.categorySection);
                }

                return "newDataOk";

            } else {

                // The flag is cleared only on this diff path.
                Constants.onBackPressed = false;

                for (int i = 0; i < 9; i++) {
                    JSONObject objJson    = jsonArray.getJSONObject(i);

                    String id             = objJson.getString("id");
                    String title          = objJson.getString("name");
                    String image_url      = objJson.getString("image");
                    String status         = objJson.getString("status");
                    long totalStations    = objJson.optLong("totalStations");

                    String items = JsonUtils.choosePluralMerge(totalStations, "станция", "станции", "станций");

                    ItemCategory objItem = new ItemCategory(id, title, "https://radio-backend.example" + image_url, status, items);
                    arrData.add(objItem);
                }

                ItemCategory objItem = new ItemCategory("", "Посмотреть всё","","", "");
                arrData.add(objItem);

                // The diff runs between the section's current items and the new list before the
                // section switches to the new list, so the callback sees both versions.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new CallbackSectionCategory(FragmentMain.categorySection.getAllItemsInSection(), arrData));
                FragmentMain.categorySection.setAllItemsInSection(arrData);
                diffResult.dispatchUpdatesTo(FragmentMain.recyclerViewAdapterCategory);

                return "refreshDataOk";

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Any failure, whether in the fetch, the parse or from too few entries, returns "0",
            // which onPostExecute handles only by stopping the spinner.
            return "0";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {

        if (result.equals("newDataOk")) {

            // A fresh adapter is built over FragmentMain.sectionCategories, which now holds the
            // category section, and attached to rv_category.
            FragmentMain.recyclerViewAdapterCategory = new AdapterCategory(MainActivity.thisA, FragmentMain.sectionCategories);
            FragmentMain.rv_category.setAdapter(FragmentMain.recyclerViewAdapterCategory);

        }

        if (result.equals("refreshDataOk")) {

        }

        if (FragmentMain.mSwipyRefreshLayout.isRefreshing()) {
            FragmentMain.mSwipyRefreshLayout.setRefreshing(false);
        }

        super.onPostExecute(result);
    }

}
