/*
 * Loads the radio category list in the background from the URL passed as the first argument, and
 * installs it on the RecyclerView of the shared static categoryActivity. The JSON array is ordered
 * by totalStations, highest first, and each object becomes an ItemCategory. If the activity's list
 * is empty or the static onBackPressed flag is set, the list is rebuilt outright. Otherwise a new
 * list is built, compared with the current one through DiffUtil, and the updates are sent to a new
 * adapter. onPostExecute attaches that adapter on either success code and then stops the refresh
 * spinner.
 */
package com.belteria.online.radio.async;

import static com.belteria.online.radio.activity.CategoryActivity.categoryActivity;

import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.DiffUtil;

import com.belteria.online.radio.activity.CategoryActivity;
import com.belteria.online.radio.adapters.CategoryActivityAdapter;
import com.belteria.online.radio.callbacks.CallbackCategoryActivityList;
import com.belteria.online.radio.item.ItemCategory;
import com.belteria.online.radio.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetCategoryList extends AsyncTask<String, String, String> {

    protected void onPreExecute() {
        // The spinner is turned on before the load starts. onPostExecute turns it off for every
        // result, because it checks isRefreshing and not the result string.
        categoryActivity.mSwipyRefreshLayout.setRefreshing(true);
        categoryActivity.recyclerView.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    protected String doInBackground(String... args) {
        // result stays "0" whenever fetching or parsing throws. That matches neither success code,
        // so onPostExecute only stops the spinner.
        String json = "", result = "0";
        try {
            json = JsonUtils.getJSONString(args[0]);

            JSONArray jResult = new JSONArray(json);

            // Categories with the most stations come first
            jResult = JsonUtils.sort(jResult, (o1, o2) -> Integer.compare(((JSONObject) o2).optInt("totalStations"), ((JSONObject) o1).optInt("totalStations")));

            // An empty list means a first load, and the static onBackPressed flag forces a full
            // rebuild too. No diff is computed on this path; the adapter is simply replaced.
            if (categoryActivity.arrayList.isEmpty() || CategoryActivity.onBackPressed) {
                categoryActivity.arrayList = new ArrayList<>();
                for (int i = 0; i < jResult.length(); i++) {
                    JSONObject objJson = jResult.getJSONObject(i);

                    String id = objJson.getString("id");
                    String name = objJson.getString("name");
                    String imageUrl = objJson.getString("image");
                    String status = objJson.getString("status");
                    long numberStationsItem = objJson.optLong("totalStations");
                    // The station count is passed to JsonUtils.choosePluralMerge together with
                    // three word forms, and the returned string becomes the category's count
                    // label.
                    String numberStation = JsonUtils.choosePluralMerge(numberStationsItem,"станция","станции","станций");

                    // The image field is a path that is appended to the fixed host prefix to form
                    // the full image URL.
                    ItemCategory objItem = new ItemCategory(id, name, "https://radio-app.example" + imageUrl, status, numberStation);
                    categoryActivity.arrayList.add(objItem);
                }
                categoryActivity.adapterCat = new CategoryActivityAdapter(categoryActivity.context, categoryActivity.arrayList);
                return "newDataOk";
            } else {
                ArrayList<ItemCategory> newCategories = new ArrayList<>();
                // Clearing the flag here makes later refreshes take this diff path until a back
                // press sets it again.
                CategoryActivity.onBackPressed = false;
                for (int i = 0; i < jResult.length(); i++) {
                    JSONObject objJson = jResult.getJSONObject(i);

                    String id = objJson.getString("id");
                    String name = objJson.getString("name");
                    String imageUrl = objJson.getString("image");
                    String status = objJson.getString("status");
                    long numberStationsItem = objJson.optLong("totalStations");
                    String numberStation = JsonUtils.choosePluralMerge(numberStationsItem,"станция","станции","станций");

                    ItemCategory objItem = new ItemCategory(id, name, "https://radio-app.example" + imageUrl, status, numberStation);
                    newCategories.add(objItem);
                }
                // The old list is categoryActivity.arrayList, which this branch does not replace
                // with newCategories.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new CallbackCategoryActivityList(categoryActivity.arrayList, newCategories));
                categoryActivity.adapterCat = new CategoryActivityAdapter(categoryActivity.context, newCategories);
                // The diff updates go to the newly built adapter, and onPostExecute then attaches
                // that adapter to the RecyclerView.
                diffResult.dispatchUpdatesTo(categoryActivity.adapterCat);
                return "refreshDataOk";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onPostExecute(String result) {
        // Both success codes attach the same adapterCat field, which was built in doInBackground.
        if (result.equals("refreshDataOk")) {
            categoryActivity.recyclerView.setAdapter(categoryActivity.adapterCat);
        }
        if (result.equals("newDataOk")) {
            categoryActivity.recyclerView.setAdapter(categoryActivity.adapterCat);
        }
        if (categoryActivity.mSwipyRefreshLayout.isRefreshing()) {
            categoryActivity.mSwipyRefreshLayout.setRefreshing(false);
        }
        super.onPostExecute(result);
    }

}
