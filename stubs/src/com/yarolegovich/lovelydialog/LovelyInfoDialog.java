// Stand-in for LovelyDialog's info dialog: an AlertDialog with icon, title, message and an OK button; with the
// "not show again" option (an id), a ticked box is remembered in preferences and show() then does nothing
// until reset(context, id).
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

/**
 * setTopColorRes and setConfirmButtonColor accept a colour and ignore it, where the library paints
 * with it. The not-show-again box has a fixed label.
 */
public class LovelyInfoDialog {
    private static final String PREFS = "lovely_dialog_not_show_again";
    private final Context context;
    private final AlertDialog.Builder builder;
    private int notShowAgainId = -1;
    private boolean notShowAgainChecked;

    public LovelyInfoDialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static void reset(Context context, int id) {
        prefs(context).edit().remove(String.valueOf(id)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public LovelyInfoDialog setTopColorRes(int colorRes) {
        return this;
    }

    public LovelyInfoDialog setIcon(int iconRes) {
        builder.setIcon(iconRes);
        return this;
    }

    public LovelyInfoDialog setNotShowAgainOptionEnabled(int id) {
        this.notShowAgainId = id;
        return this;
    }

    public LovelyInfoDialog setNotShowAgainOptionChecked(boolean checked) {
        this.notShowAgainChecked = checked;
        return this;
    }

    public LovelyInfoDialog setConfirmButtonColor(int color) {
        return this;
    }

    public LovelyInfoDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public LovelyInfoDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialog show() {
        if (notShowAgainId >= 0 && prefs(context).getBoolean(String.valueOf(notShowAgainId), false)) {
            return null;
        }
        CheckBox box = null;
        if (notShowAgainId >= 0) {
            box = new CheckBox(context);
            box.setText("Больше не показывать");
            box.setChecked(notShowAgainChecked);
            builder.setView(box);
        }
        final CheckBox notShowAgain = box;
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (notShowAgain != null && notShowAgain.isChecked()) {
                prefs(context).edit().putBoolean(String.valueOf(notShowAgainId), true).apply();
            }
        });
        return builder.show();
    }
}
