package com.belteria.online.radio.async;

import android.os.AsyncTask;

import com.belteria.online.radio.Constants;
import com.belteria.online.radio.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server clock into Constants.SERVER_DATE ("yyyy-MM-dd HH:mm:ss"); the ages of the
 * latest stations are measured against it.
 */
public class AsyncGetTimeServer extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... params) {
        try {
            JSONObject reply = new JSONObject(JsonUtils.getJSONString("https://radio-api.example/api/time"));
            Constants.SERVER_DATE = reply.getString("date");
            return Constants.SERVER_DATE;
        } catch (JSONException e) {
            e.printStackTrace();
            return "0";
        }
    }
}
