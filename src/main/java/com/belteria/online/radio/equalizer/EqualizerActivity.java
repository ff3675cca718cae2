/*
 * Runs the equalizer screen. On creation it marks the equalizer as on in preferences and asks the
 * player service to start its effects. It then shows a warning dialog and wires five band sliders,
 * two rotary knobs for bass boost and virtualizer, an on/off switch and a list of presets. Every
 * control writes straight into the audio effects held as statics on PlayerService, then saves the
 * value through EqualizerController and SharedPref, so those statics must exist before this
 * activity is created. initEQ, setupBassBoost and setVirtualizer restore the screen from stored
 * levels.
 */
package com.belteria.online.radio.equalizer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.sdsmdg.harjot.crollerTest.Croller;
import com.sdsmdg.harjot.crollerTest.OnCrollerChangeListener;
import com.belteria.online.radio.R;
import com.belteria.online.radio.adapters.sections.AdapterPresets;
import com.belteria.online.radio.item.ItemPreset;
import com.belteria.online.radio.item.sectionitems.ItemPresetSection;
import com.belteria.online.radio.service.PlayerService;
import com.belteria.online.radio.utils.EasySeekBar;
import com.belteria.online.radio.utils.SharedPref;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;

import java.util.ArrayList;

public class EqualizerActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AnalyticsListener, EasySeekBar.SlideChangeListener {

    /**
     * Static, so each onCreate overwrites it with the latest instance. It holds the application
     * context rather than the activity, so it outlives this screen.
     */
    public static Context context;
    public static EqualizerActivity equalizerActivity;

    public EqualizerController equalizerController = new EqualizerController();

    public LinearLayout ll_onback;

    /**
     * Static slider references, reassigned on each onCreate. Slider n drives equalizer band n in
     * onProgress.
     */
    public static EasySeekBar eqSlider0, eqSlider1, eqSlider2, eqSlider3, eqSlider4;

    public Croller bassSeekBar, virtualSeekBar;
    public static SwitchButton switchEnable;

    public RecyclerView rv_presets;
    public AdapterPresets recyclerViewAdapterPresets;
    public ArrayList<ItemPresetSection> sectionPresets;
    public ItemPresetSection presetSection;
    /**
     * initSectionPresets replaces this with a new list, so a reference taken earlier keeps
     * pointing at the old list.
     */
    public static ArrayList<ItemPreset> presetArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is chosen before super.onCreate and setContentView because a theme set after
        // inflation would not reach the views already built.
        if (SharedPref.checkSettings(getApplicationContext(), SharedPref.PREF_DARK_THEME)) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);

        context = getApplicationContext();
        equalizerActivity = EqualizerActivity.this;

        rv_presets = findViewById(R.id.presets_list);
        ll_onback = findViewById(R.id.extra_onback);
        eqSlider0 = findViewById(R.id.seekBar0);
        eqSlider1 = findViewById(R.id.seekBar1);
        eqSlider2 = findViewById(R.id.seekBar2);
        eqSlider3 = findViewById(R.id.seekBar3);
        eqSlider4 = findViewById(R.id.seekBar4);
        bassSeekBar = findViewById(R.id.bassSeekBar);
        virtualSeekBar = findViewById(R.id.virtualSeekBar);
        switchEnable = findViewById(R.id.switchEnable);

        // Records the equalizer as on before any effect is touched. initEQ later reads the
        // equalizer status preference to decide whether to restore saved levels.
        new SharedPref(context).setIsEqualizerStatus(true);

    // Uses the static service instance directly; if that static is still null, this line throws a
    // NullPointerException before any view is wired.
    PlayerService.playerService.startEqualizer(0);

        // The id 7 passed to setNotShowAgainOptionEnabled is the same id that onCheckedChanged
        // passes to LovelyInfoDialog.reset. Turning the switch off therefore clears a "do not show
        // again" choice, and the warning can appear on a later visit.
        LovelyInfoDialog iDialog = new LovelyInfoDialog(EqualizerActivity.this);
        iDialog.setTopColorRes(R.color.white)
                .setIcon(R.drawable.baseline_equalizer_black_24dp)
                .setNotShowAgainOptionEnabled(7)
                .setNotShowAgainOptionChecked(false)
                .setConfirmButtonColor(R.color.black)
                .setTitle("Эквалайзер был включен")
                .setMessage("Внимание! Возможна нестабильная работа приложения. \n\nДля отключения эквалайзера, используйте соответствующее положение выключателя на странице эквалайзера. Если при использовании эквалайзера возникают проблемы, откажитесь от его использования, выключив в разделе настроек приложения пункт: \"Использовать эквалайзер\"")
                .show();

        // initEQ runs first so the sliders, switch and knobs are restored and listening before the
        // preset list is built. The preset list only needs the equalizer effect to read preset
        // names.
        initEQ();
        initSectionPresets();
    }

// PRESETS

    public void initSectionPresets() {
        sectionPresets = new ArrayList<>();
        presetSection = new ItemPresetSection();
        presetSection.setHeaderTitle("Включить эквалайзер");
        presetSection.setHeaderSubTitle("Готовые пресеты:");

        rv_presets.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rv_presets.setNestedScrollingEnabled(false);
        rv_presets.setHasFixedSize(true);

        // Each preset becomes an item whose id is its index as text, so the third preset the
        // effect reports gets id "2". The two trailing "1" values are the same for every item.
        presetArrayList = new ArrayList<>();
        // Any failure while reading presets, such as a null equalizer effect, is only logged. The
        // section then holds whatever items were added before the failure, possibly none.
        try {
                for (short i = 0; i < equalizerController.getEqualizerAvailablePresets().length; i++) {
                    String presetName = equalizerController.getEqualizerAvailablePresets()[i];
                    presetArrayList.add(new ItemPreset(String.valueOf(i), presetName, "1", "1"));
                }

        }catch (Exception e) {
            e.printStackTrace();
        }
        presetSection.setAllItemsInSection(presetArrayList);
        sectionPresets.add(presetSection);
        recyclerViewAdapterPresets = new AdapterPresets(context, sectionPresets);
        rv_presets.setAdapter(recyclerViewAdapterPresets);
    }

    public void initEQ() {

        int inActiveThumbColor = this.getResources().getColor(R.color.dark_transparent);
        int activeThumbColor = this.getResources().getColor(R.color.blue_500);

        eqSlider0.setUnSelectColor(inActiveThumbColor);
        eqSlider0.setSelectColor(activeThumbColor);
        eqSlider0.setInnerProgressWidth(10);
        eqSlider0.setThumb(R.mipmap.thumb);

        eqSlider1.setUnSelectColor(inActiveThumbColor);
        eqSlider1.setSelectColor(activeThumbColor);
        eqSlider1.setInnerProgressWidth(10);
        eqSlider1.setThumb(R.mipmap.thumb);

        eqSlider2.setUnSelectColor(inActiveThumbColor);
        eqSlider2.setSelectColor(activeThumbColor);
        eqSlider2.setInnerProgressWidth(10);
        eqSlider2.setThumb(R.mipmap.thumb);

        eqSlider3.setUnSelectColor(inActiveThumbColor);
        eqSlider3.setSelectColor(activeThumbColor);
        eqSlider3.setInnerProgressWidth(10);
        eqSlider3.setThumb(R.mipmap.thumb);

        eqSlider4.setUnSelectColor(inActiveThumbColor);
        eqSlider4.setSelectColor(activeThumbColor);
        eqSlider4.setInnerProgressWidth(10);
        eqSlider4.setThumb(R.mipmap.thumb);

        // Listeners are attached before the restore below, so switchEnable.setChecked(true) fires
        // onCheckedChanged. After its 500 ms delay, that re-applies the stored bass and
        // virtualizer strengths.
        switchEnable.setOnCheckedChangeListener(this);
        ll_onback.setOnClickListener(this);

        eqSlider0.setOnSlideChangeListener(this);
        eqSlider1.setOnSlideChangeListener(this);
        eqSlider2.setOnSlideChangeListener(this);
        eqSlider3.setOnSlideChangeListener(this);
        eqSlider4.setOnSlideChangeListener(this);

        // Saved band levels are turned back into slider positions only when the stored status is
        // on. For example, a stored level of -900 becomes -30 + 50 = 20 and 0 becomes 50.
        // Otherwise the sliders keep their layout defaults.
        if (SharedPref.checkSettings(context, SharedPref.PREF_EQUALIZER_STATUS)) {
            PlayerService.mEqualizer.setEnabled(true);

            short band_Level_0 = SharedPref.checkBandLevel(context, SharedPref.PREF_BANDLEVEL0);
            short band_Level_1 = SharedPref.checkBandLevel(context, SharedPref.PREF_BANDLEVEL1);
            short band_Level_2 = SharedPref.checkBandLevel(context, SharedPref.PREF_BANDLEVEL2);
            short band_Level_3 = SharedPref.checkBandLevel(context, SharedPref.PREF_BANDLEVEL3);
            short band_Level_4 = SharedPref.checkBandLevel(context, SharedPref.PREF_BANDLEVEL4);

            int seekBarProg_0 = EqualizerController.convertToSeekBarValue(band_Level_0);
            int seekBarProg_1 = EqualizerController.convertToSeekBarValue(band_Level_1);
            int seekBarProg_2 = EqualizerController.convertToSeekBarValue(band_Level_2);
            int seekBarProg_3 = EqualizerController.convertToSeekBarValue(band_Level_3);
            int seekBarProg_4 = EqualizerController.convertToSeekBarValue(band_Level_4);

            eqSlider0.setProgress(seekBarProg_0);
            eqSlider1.setProgress(seekBarProg_1);
            eqSlider2.setProgress(seekBarProg_2);
            eqSlider3.setProgress(seekBarProg_3);
            eqSlider4.setProgress(seekBarProg_4);

            switchEnable.setChecked(true);
        }
        setupBassBoost();
        setVirtualizer();
    }

    // BASSBOOST

    public void setupBassBoost() {
        // 1000 is the top of the platform BassBoost strength range of 0 to 1000, so knob progress
        // can be passed to setStrength without scaling.
        bassSeekBar.setMax(1000);
        // The stored strength is shown only when the equalizer exists and is enabled; otherwise
        // the knob starts at its default.
        if (PlayerService.mEqualizer != null && PlayerService.mEqualizer.getEnabled()) {
            short bassLevel = SharedPref.checkBandLevel(context, SharedPref.PREF_BASS_LEVEL);
            bassSeekBar.setProgress(bassLevel);
        }

        bassSeekBar.setOnCrollerChangeListener(new OnCrollerChangeListener() {
            @Override
            public void onProgressChanged(Croller croller, int progress) {
                try {
                    if (PlayerService.mEqualizer.getEnabled() && PlayerService.mBass.getStrengthSupported()) {
                        PlayerService.mBass.setStrength((short) progress);
                        EqualizerController.saveBassLevel(context);
                    }
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (UnsupportedOperationException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(Croller croller) {
            }

            @Override
            public void onStopTrackingTouch(Croller croller) {
            }
        });
    }

// VIRTUALIZER

    public void setVirtualizer() {
        // Same flow as setupBassBoost, for the virtualizer effect and its own stored level. 1000
        // is again the top of the platform's strength range.
        virtualSeekBar.setMax(1000);
        if (PlayerService.mEqualizer != null && PlayerService.mEqualizer.getEnabled()) {
            short virtualizerLevel = SharedPref.checkBandLevel(context, SharedPref.PREF_VIRTUALIZER_LEVEL);
            virtualSeekBar.setProgress(virtualizerLevel);
        }

        virtualSeekBar.setOnCrollerChangeListener(new OnCrollerChangeListener() {

            @Override
            public void onProgressChanged(Croller croller, int progress) {

                try {
                    // Applies the strength and saves the value read back from the effect, under
                    // the same enabled and supported conditions as the bass knob.
                    if (PlayerService.mEqualizer.getEnabled() && PlayerService.mVirtualizer.getStrengthSupported()) {
                        PlayerService.mVirtualizer.setStrength((short) progress);
                        EqualizerController.saveVirtualizerLevel(context);
                    }
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (UnsupportedOperationException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onStartTrackingTouch(Croller croller) {

            }

            @Override
            public void onStopTrackingTouch(Croller croller) {
            }
        });
    }

    @Override
    public void onStart(EasySeekBar easySeekBar, int i) {

    }

    @Override
    public void onProgress(EasySeekBar easySeekBar, int i) {

        // Band changes apply only while the player service reports it has started. Otherwise, any
        // slider move closes this screen through onBackPressed.
        if (PlayerService.onStarted) {
            // Moving a slider turns the switch on. CompoundButton calls its listener only when the
            // checked state actually changes, so this schedules onCheckedChanged only when the
            // switch was off.
            switchEnable.setChecked(true);

            // Every case follows the same steps for its band index, 0 to 4: enable the equalizer,
            // convert progress to a band level in millibels, set it, and save. For example,
            // progress 70 gives 70 * 30 - 1500 = 600.
            switch (easySeekBar.getId()) {

                case R.id.seekBar0: {
                    PlayerService.mEqualizer.setEnabled(true);

                    short band = 0;
                    int seekBarProg = eqSlider0.getProgress();
                    int bandLevel = EqualizerController.convertToBandLevel((short) seekBarProg);

                    PlayerService.mEqualizer.setBandLevel(band, (short) bandLevel);
                    // Saves the level read back from the effect rather than the computed value, so
                    // the stored number is whatever the effect holds after setBandLevel.
                    EqualizerController.saveBandLevel(context, band);

                    break;
                }

                case R.id.seekBar1: {
                    PlayerService.mEqualizer.setEnabled(true);

                    short band = 1;
                    int seekBarProg = eqSlider1.getProgress();
                    int bandLevel = EqualizerController.convertToBandLevel((short) seekBarProg);

                    PlayerService.mEqualizer.setBandLevel(band, (short) bandLevel);
                    EqualizerController.saveBandLevel(context, band);

                    break;
                }

                case R.id.seekBar2: {
                    PlayerService.mEqualizer.setEnabled(true);

                    short band = 2;
                    int seekBarProg = eqSlider2.getProgress();
                    int bandLevel = EqualizerController.convertToBandLevel((short) seekBarProg); // convert seekbar progress to original bandLevel value

                    PlayerService.mEqualizer.setBandLevel(band, (short) bandLevel);
                    EqualizerController.saveBandLevel(context, band);

                    break;
                }

                case R.id.seekBar3: {
                    PlayerService.mEqualizer.setEnabled(true);

                    short band = 3;
                    int seekBarProg = eqSlider3.getProgress();
                    int bandLevel = EqualizerController.convertToBandLevel((short) seekBarProg);

                    PlayerService.mEqualizer.setBandLevel(band, (short) bandLevel);
                    EqualizerController.saveBandLevel(context, band);

                    break;
                }

                case R.id.seekBar4: {
                    PlayerService.mEqualizer.setEnabled(true);

                    short band = 4;
                    int seekBarProg = eqSlider4.getProgress();
                    int bandLevel = EqualizerController.convertToBandLevel((short) seekBarProg);

                    PlayerService.mEqualizer.setBandLevel(band, (short) bandLevel);
                    EqualizerController.saveBandLevel(context, band);

                    break;
                }
            }

        } else {
            onBackPressed();
        }

    }

    @Override
    public void onStop(EasySeekBar easySeekBar, int i) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * One handler serves all switch changes, so a pending change can be cancelled by the next one.
     */
    public Handler mSwitchHandler = new Handler();

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // Drops any pending run before posting a new one. If the switch is flipped several times
        // within 500 ms, only the last state is applied.
        mSwitchHandler.removeCallbacksAndMessages(null);
        mSwitchHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // Turning on re-enables the equalizer and records the status. Bass boost and
                // virtualizer are re-enabled with their stored strengths only where the effect
                // exists and supports strength changes.
                if (isChecked) {
                    PlayerService.mEqualizer.setEnabled(true);
                    EqualizerController.setEqualizerStatus(context, true);

                    if (PlayerService.mBass != null && PlayerService.mBass.getStrengthSupported()) {
                        PlayerService.mBass.setEnabled(true);

                        short strength = SharedPref.checkBandLevel(context, SharedPref.PREF_BASS_LEVEL);
                        PlayerService.mBass.setStrength(strength);
                    }

                    if (PlayerService.mVirtualizer != null && PlayerService.mVirtualizer.getStrengthSupported()) {
                        PlayerService.mVirtualizer.setEnabled(true);

                        short virtualizerStrength = SharedPref.checkBandLevel(context, SharedPref.PREF_VIRTUALIZER_LEVEL);
                        PlayerService.mVirtualizer.setStrength(virtualizerStrength);
                    }
                }

                // Turning off disables bass boost and virtualizer and saves all five band levels.
                // It then records the status as off, disables the equalizer and resets dialog id 7
                // so the warning can show again.
                if (!isChecked) {
                    PlayerService.mBass.setEnabled(false);
                    PlayerService.mVirtualizer.setEnabled(false);

                    EqualizerController.saveBandLevels(context);
                    EqualizerController.setEqualizerStatus(context, false);
                    PlayerService.mEqualizer.setEnabled(false);
                    LovelyInfoDialog.reset(EqualizerActivity.this, 7);
                }
            }
        }, 500);
    }

    /**
     * Only the back area in the header is handled; clicks on any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.extra_onback) {
            onBackPressed();
        }
    }
}
