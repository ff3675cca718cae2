/*
 * Fetches favourite stations as JSON in the background and turns each entry with a non-null
 * stationId object into an ItemStation, published through FragmentMain.favoriteSection. A shimmer
 * skeleton covers the favourites list while it loads. On success, onPostExecute shows the list
 * with a fresh AdapterFavorite and mirrors the stations into Constants.arrayList_favorite. On "0"
 * it hides the list, shows the info view and clears both favourite lists. The profile tab's count
 * text and the player's favourite check are refreshed only on success, and the swipe spinner is
 * stopped in both cases.
 */
package com.belteria.online.radio.async;

import android.os.AsyncTask;
import android.view.View;

import com.ethanhua.skeleton.Skeleton;
import com.belteria.online.radio.Constants;
import com.belteria.online.radio.R;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.adapters.sections.AdapterFavorite;
import com.belteria.online.radio.fragments.FragmentMain;
import com.belteria.online.radio.fragments.FragmentTabsMyRadio;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.service.PlayerService;
import com.belteria.online.radio.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFavorite extends AsyncTask<String, String, String> {

    @Override
    protected void onPreExecute() {

        // The skeleton is bound over rv_favorite with the current adapter and kept in a shared
        // field so onPostExecute can hide it; count(1) draws a single skeleton section row.
        FragmentMain.skeletonScreen_p =
                Skeleton.bind(FragmentMain.rv_favorite)
                        .adapter(FragmentMain.recyclerViewAdapterFavorite)
                        .shimmer(true)
                        .angle(20)
                        .color(R.color.teal_050)
                        .frozen(false)
                        .duration(1000)
                        .count(1)
                        .load(R.layout.skeleton_pattern_sections)
                        .show();

        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... params) {

        String json;

        try {

            json = JsonUtils.getJSONString(params[0]);

            // A body containing an "error" key is treated as failure before any array parsing, so
            // such a response never reaches the JSONArray constructor.
            if (json.contains("\"error\":")) {
                return "0";
            }

            JSONArray jsonArray = new JSONArray(json);

            // The shared list is replaced before parsing, so a failure midway leaves a partial
            // list, which onPostExecute then clears on "0".
            FragmentMain.favoriteArrayList = new ArrayList<>();

            // Used as the track text whenever a station reports an empty track.
            String radioStartedTrack      = "Эфир радиостанции";

            for (int i = 0; i < jsonArray.length(); i++) {

                // Entries whose stationId is JSON null are skipped; every other entry must carry
                // all the fields below, since getString throws on a missing key and fails the
                // whole load.
                if (!jsonArray.getJSONObject(i).isNull("stationId")) {

                    JSONObject objStation = jsonArray.getJSONObject(i).getJSONObject("stationId");

                    String stationId           = objStation.getString("id");
                    String title               = objStation.getString("name");
                    String description         = objStation.getString("description");
                    String streamUrl           = objStation.getString("streams");
                    String stationLogo         = objStation.getString("iconUrl");
                    String stationTotalViews   = objStation.getString("totalViews");
                    String totalRateAvg        = objStation.getString("rateAvg");
                    String totalReview         = objStation.getString("totalRate");
                    String stationCats         = objStation.getString("cats");
                    String stationCatsId       = objStation.getString("catsId");
                    String recentTrack         = objStation.getString("track");
                    String stationIsOnline     = objStation.getString("isOnline");
                    String lastUpdate          = objStation.getString("lastUpdate");

                    if (!recentTrack.isEmpty()) {

                        // These stations never report a usable track title
                        switch (stationId) {
                            case "299":
                            case "761":
                            case "58":
                            case "195":
                            case "409":
                            case "604":
                                recentTrack = Constants.STATE_NON_CURRENT_TRACK;
                                break;
                        }

                        // Titles that hold only a dash, a spaced dash, the text "empty stream
                        // title" or a literal backslash followed by u are replaced with the same
                        // no-track constant.
                        switch (recentTrack) {
                            case "-":
                            case " - ":
                            case "empty stream title":
                            case "\\u":
                                recentTrack = Constants.STATE_NON_CURRENT_TRACK;
                                break;
                        }

                        // The icon path from the server is appended to a fixed host prefix to form
                        // the logo address.
                        ItemStation objItem = new ItemStation(stationId, title, description, streamUrl, "https://radio-backend.example" + stationLogo, stationTotalViews, totalRateAvg, totalReview, stationCats, stationCatsId, recentTrack, stationIsOnline, lastUpdate);
                        FragmentMain.favoriteArrayList.add(objItem);

                    } else {

                        ItemStation objItem = new ItemStation(stationId, title, description, streamUrl, "https://radio-backend.example" + stationLogo, stationTotalViews, totalRateAvg, totalReview, stationCats, stationCatsId, radioStartedTrack, stationIsOnline, lastUpdate);
                        FragmentMain.favoriteArrayList.add(objItem);

                    }

                }

            }

            // The section object is reused with only its items swapped, and the contains check
            // adds it to sectionFavorite at most once.
            FragmentMain.favoriteSection.setAllItemsInSection(FragmentMain.favoriteArrayList);

            if (!FragmentMain.sectionFavorite.contains(FragmentMain.favoriteSection)) {
                FragmentMain.sectionFavorite.add(FragmentMain.favoriteSection);
            }

            return "newDataOk";

        } catch (JSONException e) {
            e.printStackTrace();
            return "0";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }

    }

    @Override
    protected void onPostExecute(String result) {

        // On failure the list is hidden and the info view shown, and both the fragment list and
        // the global copy are emptied so no stale favourites remain.
        if (result.equals("0")) {

            FragmentMain.rv_favorite.setVisibility(View.GONE);
            FragmentMain.showInfoFAV.setVisibility(View.VISIBLE);

            if (!FragmentMain.favoriteArrayList.isEmpty()) {
                FragmentMain.favoriteArrayList.clear();
            }

            if (!Constants.arrayList_favorite.isEmpty()) {
                Constants.arrayList_favorite.clear();
            }

        }

        if (result.equals("newDataOk")) {

            FragmentMain.showInfoFAV.setVisibility(View.GONE);
            FragmentMain.rv_favorite.setVisibility(View.VISIBLE);

            FragmentMain.skeletonScreen_p.hide();
            // A new adapter replaces the one the skeleton was bound to, after the skeleton has
            // been hidden.
            FragmentMain.recyclerViewAdapterFavorite = new AdapterFavorite(MainActivity.thisA, FragmentMain.sectionFavorite);
            FragmentMain.rv_favorite.setAdapter(FragmentMain.recyclerViewAdapterFavorite);

            if (!Constants.arrayList_favorite.isEmpty()) {
                Constants.arrayList_favorite.clear();
            }

            // The global list is refilled with the same ItemStation objects, so it matches the
            // fragment list in size and order.
            Constants.arrayList_favorite.addAll(FragmentMain.favoriteArrayList);

            // The tab's count view is updated only when it is non-null; for three stations the
            // text comes from choosePluralMerge(3, ...) with the three plural forms.
            if (FragmentTabsMyRadio.tv_profile_tab_fav_count != null) {
                int fav_count = FragmentMain.favoriteArrayList.size();
                String favCount = JsonUtils.choosePluralMerge(fav_count, "станция", "станции", "станций");
                FragmentTabsMyRadio.tv_profile_tab_fav_count.setText(favCount);
            }

            // MainActivity re-checks the favourite state only when the player service reports it
            // has started.
            if (PlayerService.getOnStarted()) {
                MainActivity.thisA.checkFav();
            }

        }

        if (result.equals("refreshDataOk")) {
            FragmentMain.skeletonScreen_p.hide();
        }


        // Runs for every result, so a pull-to-refresh that triggered this load stops spinning.
        if (FragmentMain.mSwipyRefreshLayout.isRefreshing()) {
            FragmentMain.mSwipyRefreshLayout.setRefreshing(false);
        }

        super.onPostExecute(result);

    }

}
