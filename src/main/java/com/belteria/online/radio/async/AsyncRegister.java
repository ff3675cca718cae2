/*
 * Fetches a URL on a background thread and treats any valid JSON response as success. On the main
 * thread it then dismisses the sign-in progress dialog and, when a Firebase user is signed in,
 * starts AsyncFavorite to load that user's favorites by uid. Any failure, network or parse,
 * collapses to "0", which shows an error toast and also dismisses the dialog. The dialog is
 * reached through the static GoogleSignInActivity.googleSignInActivity, so that activity instance
 * must exist while the task runs.
 */
package com.belteria.online.radio.async;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.belteria.online.radio.activity.GoogleSignInActivity;
import com.belteria.online.radio.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncRegister extends AsyncTask<String, String, String> {

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the main thread before doInBackground, so this message is visible
        // while the request is pending.
        GoogleSignInActivity.googleSignInActivity.progressDialog.setMessage("Выполняется вход..");
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String s = JsonUtils.getJSONString(params[0]);
            // Parsed only to check that the response is valid JSON
            new JSONObject(s);
            return "refreshDataOk";
        } catch (JSONException e) {
            e.printStackTrace();
            return "0";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String requestResult) {


        // A valid response dismisses the dialog; favorites are fetched only for a current user.
        if (requestResult.equals("refreshDataOk") && FirebaseAuth.getInstance().getCurrentUser() != null) {
            AsyncFavorite asyncFavorite = new AsyncFavorite();
            asyncFavorite.execute("https://radio-service.example/api/favorite?get=true&token=" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        }
        // doInBackground returns only "refreshDataOk" or "0", so one of the two dismiss branches
        // runs on every path.
        if (requestResult.equals("refreshDataOk")) {
            GoogleSignInActivity.googleSignInActivity.progressDialog.dismiss();
        }

        if(requestResult.equals("0")){
            Toast.makeText(GoogleSignInActivity.context, "Произошла ошибка", Toast.LENGTH_SHORT).show();
            GoogleSignInActivity.googleSignInActivity.progressDialog.setMessage("Ок");
            GoogleSignInActivity.googleSignInActivity.progressDialog.dismiss();
        }

        super.onPostExecute(requestResult);
    }
}
