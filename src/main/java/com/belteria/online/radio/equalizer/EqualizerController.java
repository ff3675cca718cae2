/*
 * Connects the equalizer screen to the player service's audio effects. It lists preset names from
 * the shared equalizer, converts between slider positions (0 to 100) and band levels (-1500 to
 * 1500), and copies the effects' current values into SharedPref. The preset lookup and save
 * methods read statics on PlayerService, so those effects must exist before those methods are
 * called.
 */
package com.belteria.online.radio.equalizer;

import android.content.Context;

import com.belteria.online.radio.service.PlayerService;
import com.belteria.online.radio.utils.SharedPref;

public class EqualizerController {

    /**
     * Band indices are compile-time constants so they can serve as case labels in saveBandLevel.
     */
    public static final short curBand0 = 0;
    public static final short curBand1 = 1;
    public static final short curBand2 = 2;
    public static final short curBand3 = 3;
    public static final short curBand4 = 4;

    public short[] bandLevels = new short[5];

    /**
     * Returns one name per preset the effect reports, indexed by preset number. The array is empty
     * when the effect reports no presets.
     */
    public String[] getEqualizerAvailablePresets(){
        short numberOfPresets = PlayerService.mEqualizer.getNumberOfPresets();
        String[] presetNames = new String[numberOfPresets];

        for (short i = 0; i < numberOfPresets; i++) {
            String presetName = PlayerService.mEqualizer.getPresetName(i);
            presetNames[i] = presetName;
        }
        return presetNames;
    }

    /**
     * Inverse of convertToBandLevel, using integer division that truncates toward zero. -1500
     * gives 0, 0 gives 50 and 1500 gives 100, while -1499 gives -49 + 50 = 1.
     */
    public static int convertToSeekBarValue(int boostval) {
        return boostval / 30 + 50;
    }

    /**
     * Maps progress linearly in steps of 30, so 0 gives -1500, 50 gives 0, 100 gives 1500 and 20
     * gives 600 - 1500 = -900.
     */
    public static int convertToBandLevel(int boostval) {
        return boostval * 30 - 1500;
    }

    public void showBandStrength(int bandLevel, int seekbarValue) {
        StringBuilder bandStrength = new StringBuilder();
        bandStrength.append("Band Level : ");
        bandStrength.append(bandLevel);
        bandStrength.append("    \n");
        bandStrength.append("SeekBar Value : ");
        bandStrength.append(seekbarValue);
    }

    /**
     * Stores the level the effect currently holds for one band. A band outside 0 to 4 matches no
     * case and saves nothing.
     */
    public static void saveBandLevel(Context context, short band) {
        switch (band) {
            case curBand0:
                new SharedPref(context).setIsBandLevel0(PlayerService.mEqualizer.getBandLevel(band));
                break;
            case curBand1:
                new SharedPref(context).setIsBandLevel1(PlayerService.mEqualizer.getBandLevel(band));
                break;
            case curBand2:
                new SharedPref(context).setIsBandLevel2(PlayerService.mEqualizer.getBandLevel(band));
                break;
            case curBand3:
                new SharedPref(context).setIsBandLevel3(PlayerService.mEqualizer.getBandLevel(band));
                break;
            case curBand4:
                new SharedPref(context).setIsBandLevel4(PlayerService.mEqualizer.getBandLevel(band));
                break;
        }
    }

    /**
     * Writes all five current levels through one SharedPref instance, then applies its editor
     * once.
     */
    public static void saveBandLevels(Context context) {
        SharedPref sp = new SharedPref(context);
        sp.setIsBandLevel0(PlayerService.mEqualizer.getBandLevel(curBand0));
        sp.setIsBandLevel1(PlayerService.mEqualizer.getBandLevel(curBand1));
        sp.setIsBandLevel2(PlayerService.mEqualizer.getBandLevel(curBand2));
        sp.setIsBandLevel3(PlayerService.mEqualizer.getBandLevel(curBand3));
        sp.setIsBandLevel4(PlayerService.mEqualizer.getBandLevel(curBand4));
        sp.editor.apply();
    }

    /**
     * Saves the rounded strength read back from the effect, not the value last requested.
     */
    public static void saveBassLevel(Context context) {
        short strength = PlayerService.mBass.getRoundedStrength();
        new SharedPref(context).setIsBassLevel(strength);
    }

    public static void saveVirtualizerLevel(Context context) {
        short strength = PlayerService.mVirtualizer.getRoundedStrength();
        new SharedPref(context).setIsVirtualizerLevel(strength);
    }

    public static void setEqualizerStatus(Context context, Boolean isEqualizerStatus) {
        new SharedPref(context).setIsEqualizerStatus(isEqualizerStatus);
    }
}
