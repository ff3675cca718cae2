/*
 * Fetches the profile JSON in the background and stores its id in Constants.profileUserID. When
 * the My Radio tab's views exist, it also shows the id and the message count, with the three noun
 * forms passed to choosePluralMerge.
 */
package com.belteria.online.radio.async;

import android.os.AsyncTask;

import com.belteria.online.radio.Constants;
import com.belteria.online.radio.fragments.FragmentTabsMyRadio;
import com.belteria.online.radio.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the user's profile record ({"id": N, "messages": M}) and shows its id and message count
 * on the My Radio tab.
 */
public class AsyncGetProfileUserID extends AsyncTask<String, Void, JSONObject> {

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            return new JSONObject(JsonUtils.getJSONString(params[0]));
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not a JSON object gives null, which onPostExecute ignores.
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject user) {
        if (user == null) {
            return;
        }
        // A missing id becomes 0.
        Constants.profileUserID = user.optInt("id");
        // The tab's views are static and null until the tab is built, so the text is set only
        // then; the id is stored either way.
        if (FragmentTabsMyRadio.tv_profile_tab_id_count != null) {
            FragmentTabsMyRadio.tv_profile_tab_id_count.setText("ID " + Constants.profileUserID);
            FragmentTabsMyRadio.tv_profile_tab_messages_count.setText(JsonUtils.choosePluralMerge(
                    user.optLong("messages"), "сообщение", "сообщения", "сообщений"));
        }
    }
}
