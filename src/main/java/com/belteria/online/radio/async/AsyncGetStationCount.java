/*
 * Fetches the full station list from a fixed endpoint, counts its entries and shows that count as
 * FragmentTabsSearch's empty-state message.
 */
package com.belteria.online.radio.async;

import android.os.AsyncTask;

import com.belteria.online.radio.fragments.FragmentTabsSearch;
import com.belteria.online.radio.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class AsyncGetStationCount extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String[] args) {

        String message = null;

        try {

            String json;

            json = JsonUtils.getJSONString("https://radio-app.example/api/stations");

            JSONArray mainJson = new JSONArray(json);

            String count = String.valueOf(mainJson.length());

            // A reply array of 3 entries gives "Всего: 3 радиостанций". Any args passed to execute
            // are ignored.
            message = "Всего: " + count + " радиостанций";

        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable JSON yields the same text with a literal {} where the number would be.
            message = "Всего: {} радиостанций";
        }

        return message;
    }

    @Override
    protected void onPostExecute(String result) {

        FragmentTabsSearch.emptyMessage = result;

        FragmentTabsSearch.setEmpty();

        super.onPostExecute(result);
    }
}
