/*
 * Runs one add or delete request for a user station. Success is read from the raw reply. On
 * failure it shows an error toast. On success it updates AddStationActivity or shows a toast, then
 * refreshes the favourites for a signed-in user.
 */
package com.belteria.online.radio.async;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belteria.online.radio.Constants;
import com.belteria.online.radio.activity.AddStationActivity;
import com.belteria.online.radio.utils.JsonUtils;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Adds (add=true) or deletes (del=id) one of the user's own stations, then reloads the favourites,
 * where user stations are listed. An add closes AddStationActivity's progress dialog.
 */
public class AsyncUserStation extends AsyncTask<String, Void, String> {

    private boolean add;

    @Override
    protected String doInBackground(String... params) {
        // The mode comes from the request URL and is read again in onPostExecute.
        add = params[0].contains("add=true");
        return JsonUtils.getJSONString(params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // The request counts as failed unless the raw reply contains "success":true.
        if (!result.contains("\"success\":true")) {
            if (add && AddStationActivity.progressDialog != null) {
                AddStationActivity.progressDialog.dismiss();
            }
            Toast.makeText(Constants.context, "Ошибка сервера, попробуйте позже", Toast.LENGTH_SHORT).show();
            return;
        }
        // After a successful add, the open AddStationActivity reloads; after a delete, a toast is
        // shown instead.
        if (add && AddStationActivity.getInstance() != null) {
            AddStationActivity.getInstance().reloaded();
        } else if (!add) {
            Toast.makeText(Constants.context, "Станция удалена", Toast.LENGTH_SHORT).show();
        }
        // The favourites refresh needs the signed-in user's uid as its token.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            new AsyncGetFavoriteTabs().execute("https://favorites.example/api/favorite?get=true&token="
                    + FirebaseAuth.getInstance().getCurrentUser().getUid());
        }
    }
}
