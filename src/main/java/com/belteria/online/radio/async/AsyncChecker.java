/*
 * Runs a background step and stores its result in Constants.SERVER_LAST_STATIONS_TRACKS_REFRESH,
 * storing "No info.." instead when that result is "err".
 */
package com.belteria.online.radio.async;

import android.os.AsyncTask;

import com.belteria.online.radio.Constants;

public class AsyncChecker extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
        // Returns "err" for any input, so onPostExecute takes the "No info.." branch.
        return "err"; 
    }

    @Override
    protected void onPostExecute(String result) {

        if (!result.equals("err")) {
            Constants.SERVER_LAST_STATIONS_TRACKS_REFRESH = result;
        } else {
            Constants.SERVER_LAST_STATIONS_TRACKS_REFRESH = "No info..";
        }

        super.onPostExecute(result);
    }

}
