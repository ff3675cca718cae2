/*
 * Sends a station rating to a remote endpoint on a background thread and reports the result with a
 * toast. doInBackground turns every outcome into one string: the response JSON re-serialized on
 * success, "0" when the body is not valid JSON, or "error: " plus the exception message for any
 * other failure. onPostExecute branches on those markers. The station id comes from the shared
 * Constants.arrayList_play and Constants.playPos, and toasts use the static ExtraStation.context,
 * so all of these must be set before execute.
 */
package com.belteria.online.radio.async;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belteria.online.radio.Constants;
import com.belteria.online.radio.activity.ExtraStation;
import com.belteria.online.radio.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncRate extends AsyncTask<String, String, String> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // params[0] is the rating value. The station id is read from arrayList_play at playPos,
            // so playPos must be a valid index when the task runs.
            String s = JsonUtils.getJSONString("https://radio-service.example/api/rate?id=" + Constants.arrayList_play.get(Constants.playPos).getId() + "&rate=" +params[0]);
            // Re-serializing the parsed object proves the body is JSON; onPostExecute then only
            // searches this text for "true".
            return new JSONObject(s).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "0";
        } catch (Exception e) {
            e.printStackTrace();
            return "error: " + e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String requestResult) {

        // A valid response that lacks "true" anywhere, such as {"ok":false}, matches none of the
        // three checks and shows no toast.
        if (!requestResult.equals("0") && !requestResult.contains("error: ") && requestResult.contains("true")) {
            Toast.makeText(ExtraStation.context, "Ваша оценка засчитана, рейтинг станции будет обновлен.", Toast.LENGTH_LONG).show();
        }

        if(requestResult.equals("0")){
            Toast.makeText(ExtraStation.context, "Возникла непредвиденная ошибка, повторите позже!", Toast.LENGTH_SHORT).show();
        }

        // The prefix is stripped so the toast shows only the exception message.
        if(requestResult.contains("error: "))
            Toast.makeText(ExtraStation.context, "Возникла непредвиденная ошибка. " + requestResult.replace("error: ", ""), Toast.LENGTH_SHORT).show();

        super.onPostExecute(requestResult);
    }
}
