package com.belteria.online.radio.async;

import android.os.AsyncTask;

import com.belteria.online.radio.Constants;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts one view of the station (its id) on the server and keeps the returned total on the
 * station in the play queue.
 */
public class AsyncGetTotalViews extends AsyncTask<String, Void, String> {

    private String stationId;

    @Override
    protected String doInBackground(String... params) {
        stationId = params[0];
        try {
            return new JSONObject(JsonUtils.getJSONString(Constants.URL_STATION_VIEW_ID + stationId)).getString("totalViews");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String totalViews) {
        if (totalViews == null) {
            return;
        }
        for (ItemStation station : Constants.arrayList_play) {
            if (station.getId().equals(stationId)) {
                station.setTotalViews(totalViews);
            }
        }
    }
}
