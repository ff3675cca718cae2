package com.belteria.online.radio.async;

import android.os.AsyncTask;

import com.belteria.online.radio.utils.JsonUtils;

/** Sends one favourite change (add=id or del=id) for the signed-in user. */
public class AsyncFavoriteDeleteAdd extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        return JsonUtils.getJSONString(params[0]);
    }
}
