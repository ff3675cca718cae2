/*
 * Builds the main screen: four tab fragments in a ViewPager, the bottom navigation bar and the
 * shared player panel. The bar and the pager are kept in step both ways: picking a tab moves the
 * pager, and swiping a page checks the matching menu item. This depends on the tab ids, the menu
 * items and the fragments all being in the same order. onCreate publishes this instance and its
 * context through static fields. Back either sends the app to the background or stops playback and
 * finishes, depending on a setting. The showInter methods pass a station list and a position to
 * playFrom.
 */
package com.belteria.online.radio.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.viewpager.widget.ViewPager;

import com.belteria.online.radio.Constants;
import com.belteria.online.radio.R;
import com.belteria.online.radio.adapters.SectionsPagerAdapter;
import com.belteria.online.radio.fragments.FragmentMain;
import com.belteria.online.radio.fragments.FragmentTabsFavorite;
import com.belteria.online.radio.fragments.FragmentTabsMyRadio;
import com.belteria.online.radio.fragments.FragmentTabsSearch;
import com.belteria.online.radio.item.ItemStation;
import com.belteria.online.radio.service.PlayerService;
import com.belteria.online.radio.utils.SharedPref;
import com.belteria.online.radio.utils.TabMessage;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

/**
 * Main screen: the home, My Radio, favourites and search tabs in a pager driven by the bottom tab
 * bar, and the player panel. The showInter* methods play a tapped station.
 */
public class MainActivity extends PlayerPanelActivity {

    public static MainActivity thisA;
    public Context context;
    public AdView mAdView;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisA = this;
        context = this;
        // Global context, used for example by AsyncUserStation to show its toasts.
        Constants.context = this;
        setContentView(R.layout.activity_main);
        // Must come after setContentView, because the panel's views are looked up in this layout.
        initPlayerPanel();

        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(FragmentMain.newInstance(this), "Главная");
        adapter.addFragment(FragmentTabsMyRadio.newInstance(this), "Моё радио");
        adapter.addFragment(FragmentTabsFavorite.newInstance(this), "Избранное");
        adapter.addFragment(FragmentTabsSearch.newInstance(this), "Поиск");
        viewPager = findViewById(R.id.viewpager);
        // With four pages, a limit of 3 keeps every tab's fragment alive whichever page is
        // showing, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

        // Index i here must equal the pager page for that tab; tab3, for example, selects page 2,
        // the favourites.
        final int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.inflateMenu(R.menu.bottom_tabs);
        // An unknown id leaves the pager where it is, but returning true still marks the item as
        // selected.
        navigation.setOnNavigationItemSelectedListener(item -> {
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i] == item.getItemId()) {
                    viewPager.setCurrentItem(i);
                }
            }
            Log.d("MainActivity", TabMessage.get(item.getItemId(), false));
            return true;
        });
        navigation.setOnNavigationItemReselectedListener(item -> Log.d("MainActivity", TabMessage.get(item.getItemId(), true)));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page position is also used as the menu item index.
                navigation.getMenu().getItem(position).setChecked(true);
            }
        });
    }

    /**
     * With the "exit_key_button" setting on, Back leaves the app and stops the player; otherwise
     * the app goes to the background and the radio plays on.
     */
    @Override
    public void onBackPressed() {
        // With the setting off, Back keeps the task and the radio running in the background.
        if (!SharedPref.checkSettings(this, SharedPref.PREF_EXIT_KEY_BUTTON)) {
            moveTaskToBack(true);
            return;
        }
        // Stop is sent only when the service has started, because sendAction would otherwise start
        // the service just to stop it.
        if (PlayerService.getOnStarted()) {
            sendAction(PlayerService.ACTION_STOP);
        }
        finish();
    }

    /**
     * Hides the soft keyboard for the activity's window, whichever view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Plays the station at position of the tapped list; type names the list ("favorite", "latest", "popular"). */
    public void showInter(int position, ArrayList<ItemStation> list, String type) {
        playFrom(position, list);
    }

    /**
     * Plays from the favourites tab's static list.
     */
    public void showInterF(int position) {
        showInter(position, FragmentTabsFavorite.arrayList, "favorite");
    }

    /**
     * Plays from the search tab's static list.
     */
    public void showInter_search(int position) {
        showInter(position, FragmentTabsSearch.arrayList, "search");
    }
}
