/*
 * Runs station search as the user types. onTextChanged trims leading spaces and waits 600 ms of
 * quiet, then onSearch either clears the results for an empty query or shows the progress bar and
 * starts AsyncGetSearch with the URL-encoded query. setEmpty switches between the result list and
 * the empty panel based on arrayList's size. The list, adapter, views and message are static, so
 * they are shared by all instances and reachable from other classes. onCreateView must run first,
 * because it creates arrayList and binds the views that the static methods use.
 */
package com.belteria.online.radio.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteria.online.radio.R;
import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.adapters.SearchAdapter;
import com.belteria.online.radio.async.AsyncGetSearch;
import com.belteria.online.radio.async.AsyncGetStationCount;
import com.belteria.online.radio.item.ItemStation;

import java.util.ArrayList;

public class FragmentTabsSearch extends Fragment {

    /**
     * This list is recreated on each onCreateView, replacing any earlier list. adapterSongList is
     * not assigned here but is notified only when this list has items, so the adapter must be set
     * by the time items are added.
     */
    public static ArrayList<ItemStation> arrayList;

    public static RecyclerView recyclerView;
    public static ProgressBar progressBar;
    public static LinearLayout ll_empty;
    public static TextView textView_empty;
    public static Button button_try;
    public static String emptyMessage;

    public LinearLayoutManager linearLayoutManager;
    public static SearchAdapter adapterSongList;

    public EditText edSearchQuery;
    public ImageButton ibClearQuery;
    public RelativeLayout rl_params;

    public static MainActivity mainA;
    public static String mQueryString;
    public static Handler mHandler = new Handler();

    public static FragmentTabsSearch newInstance(MainActivity activity) {
        FragmentTabsSearch fragment = new FragmentTabsSearch();
        mainA = activity;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_search, container, false);

        recyclerView = itemView.findViewById(R.id.recyclerView_search);
        ll_empty = itemView.findViewById(R.id.ll_empty);
        textView_empty = itemView.findViewById(R.id.textView_empty_msg);
        button_try = itemView.findViewById(R.id.button_empty_try);
        progressBar = itemView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        arrayList = new ArrayList<>();
        edSearchQuery = itemView.findViewById(R.id.edSearchQuery);
        ibClearQuery = itemView.findViewById(R.id.ibClearQuery);

        rl_params = itemView.findViewById(R.id.rl_params);

        if (edSearchQuery != null) {
            edSearchQuery.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                    // Only leading whitespace is removed: "  rock fm " becomes "rock fm ", and
                    // input made only of spaces becomes "", which takes the empty-query branch.
                    mQueryString = cs.toString().replaceAll("^\\s+", "");
                    recyclerView.setVisibility(View.GONE);
                    // Any search still pending is cancelled, so only the last change in a burst
                    // fires. For example, typing "r" and then "ro" 200 ms apart runs a single
                    // search for "ro", 600 ms after the second keystroke.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // mQueryString is read when the runnable fires, so the search always
                            // uses the latest text.
                            onSearch(mQueryString);
                        }
                    }, 600);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }

        ibClearQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to "" also triggers onTextChanged, which schedules onSearch("")
                // and its prompt reset. The explicit clear below updates the list at once instead
                // of after the delay.
                edSearchQuery.setText("");
                if (!arrayList.isEmpty()) {
                    arrayList.clear();
                    adapterSongList.notifyDataSetChanged();
                    setEmpty();
                }
            }
        });

        linearLayoutManager = new LinearLayoutManager(mainA);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Must be set before setEmpty below, which reads emptyMessage.
        emptyMessage = "Введите название станции";

        button_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setEmpty();
        // The station count is fetched each time the view is created, independent of any search.
        new AsyncGetStationCount().execute();

        return itemView;
    }

    public void onSearch(String query) {
        if (!query.isEmpty()) {
            if (!arrayList.isEmpty()) {
                arrayList.clear();
                adapterSongList.notifyDataSetChanged();
            }

            progressBar.setVisibility(View.VISIBLE);
            final Handler handler = new Handler();
            // A zero-delay post still defers the search to a later turn of the looper, after the
            // progress bar change above.
            handler.postDelayed(() -> runSearchOnUiThread(query), 0);
        } else {
            // An empty query clears any results and shows the prompt again.
            if (!arrayList.isEmpty()) {
                arrayList.clear();
                adapterSongList.notifyDataSetChanged();
            }
            emptyMessage = "Введите название станции";
            setEmpty();
        }
    }

    private static void runSearchOnUiThread(final String query) {
        // Running Asynctask to fetch results from server
        MainActivity.thisA.runOnUiThread(() -> executeSearch(query));
    }

    /**
     * Uri.encode escapes the query for the URL, so "rock fm" is sent as "rock%20fm".
     */
    private static void executeSearch(String query) {
        AsyncGetSearch getSearch = new AsyncGetSearch();
        getSearch.execute("https://radio-api.example/api/search?query=" + Uri.encode(query));
    }

    /**
     * arrayList's size alone decides which panel is shown. With one or more items the list is
     * visible and the empty panel is hidden.
     */
    public static void setEmpty() {
        if (arrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        } else {
            // With no items the message is always shown. The retry button is hidden only for the
            // "enter a station name" prompt.
            textView_empty.setText(emptyMessage);
            recyclerView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
            // The retry button is only ever hidden here. Another message makes it visible only if
            // it was not hidden earlier.
            if (emptyMessage.contains("Введите название станции")) {
                button_try.setVisibility(View.GONE);
            }
        }
    }
}
