/*
 * Shows the genre list fetched by AsyncGetCategoryList from Constants.URL_CATEGORIES;
 * pull-to-refresh reruns the same fetch. Text typed into the filter box goes to the adapter's
 * filter. A single tap on a row is caught by a touch listener, turned into the row's id, matched
 * against arrayList, and opens StationActivity with that genre's name, id and image. adapterCat is
 * never assigned in this class, so both the filter and the tap path do nothing while it is null.
 */
package com.belteria.online.radio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteria.online.radio.Constants;
import com.belteria.online.radio.R;
import com.belteria.online.radio.adapters.CategoryActivityAdapter;
import com.belteria.online.radio.async.AsyncGetCategoryList;
import com.belteria.online.radio.item.ItemCategory;
import com.belteria.online.radio.views.SwipyRefreshLayout;

import java.util.ArrayList;

/**
 * All genres, most stations first, filtered by the text typed above the list. A tap opens the
 * genre's stations.
 */
public class CategoryActivity extends PlayerPanelActivity {

    public static CategoryActivity categoryActivity;
    public static boolean onBackPressed;
    public SwipyRefreshLayout mSwipyRefreshLayout;
    public RecyclerView recyclerView;
    public ArrayList<ItemCategory> arrayList = new ArrayList<>();
    public CategoryActivityAdapter adapterCat;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference to the live instance, replaced on every onCreate.
        categoryActivity = this;
        context = this;
        setContentView(R.layout.activity_category);
        initPlayerPanel();

        mSwipyRefreshLayout = findViewById(R.id.category_swipyRefreshLayout);
        recyclerView = findViewById(R.id.recycler_view_categories);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSwipyRefreshLayout.setOnRefreshListener(this::load);

        // The listener returns true from onSingleTapUp, so onTouchEvent reports true only for the
        // up event that ends a single tap, not for scrolls or flings.
        GestureDetector tap = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        // Only events over a row reach the detector, and false is always returned, so the
        // RecyclerView still handles scrolling itself.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && tap.onTouchEvent(e)) {
                    // The position can be NO_POSITION while a row is being removed; openCategory
                    // checks for it.
                    openCategory(rv.getChildAdapterPosition(child));
                }
                return false;
            }
        });

        EditText filter = findViewById(R.id.ed_filter);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapterCat != null) {
                    adapterCat.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // First load; later loads come from pull-to-refresh.
        load();
    }

    /**
     * Each call starts a new task, so a refresh during a load runs a second fetch.
     */
    private void load() {
        new AsyncGetCategoryList().execute(Constants.URL_CATEGORIES);
    }

    private void openCategory(int position) {
        if (adapterCat == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        // This is the adapter's position, which need not match an index in arrayList once the list
        // is filtered, so the row is resolved to an id and found by id. If no entry matches,
        // nothing opens.
        String id = adapterCat.getID(position);
        for (ItemCategory category : arrayList) {
            if (category.getId().equals(id)) {
                Intent intent = new Intent(this, StationActivity.class);
                intent.putExtra("name", category.getName());
                intent.putExtra("cat_id", category.getId());
                intent.putExtra("image", category.getImage());
                startActivity(intent);
                // The new screen slides in from the right while this one leaves to the left.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is static, so it stays true after this instance has finished.
        onBackPressed = true;
        super.onBackPressed();
    }
}
