// Stand-in for LovelyDialog's standard dialog: an AlertDialog with icon, title, message and one positive button.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * The button layout and the top and button colours are ignored. The positive listener gets a null
 * View instead of the clicked button.
 */
public class LovelyStandardDialog {
    public enum ButtonLayout { HORIZONTAL, VERTICAL }

    private final AlertDialog.Builder builder;

    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        this.builder = new AlertDialog.Builder(context);
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        return this;
    }

    public LovelyStandardDialog setIcon(int iconRes) {
        builder.setIcon(iconRes);
        return this;
    }

    public LovelyStandardDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public LovelyStandardDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> listener.onClick(null));
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }
}
