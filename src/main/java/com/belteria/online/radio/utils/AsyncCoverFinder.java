/*
 * Searches for cover art off the UI thread from one text, then shows the result on the UI thread.
 * A found link is loaded by Glide into a dialog, and an empty result shows an info dialog instead.
 * Both dialogs are built on the activity held in MainActivity.thisA, which must be set when the
 * task finishes.
 */
package com.belteria.online.radio.utils;

import android.app.Dialog;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.belteria.online.radio.R;
import com.belteria.online.radio.activity.MainActivity;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;

public class AsyncCoverFinder extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
        // Splits at the first hyphen only. For example, "A-B-C" gives head "A" and sub "B-C", and
        // text with no hyphen leaves sub empty.
        String[] parts = params[0].split("-", 2);
        String head = parts[0];
        String sub = parts.length > 1 ? parts[1] : "";
        CoverArt cover = new CoverArt(true);
        // Brackets and parentheses in the second part become spaces before the search.
        cover.searchCovers(head, sub.replace("(", " ").replace(")"," ").replace("[", " ").replace("]", " "), 1);
        PictureBigSmall pic = cover.coverBig();
        if (pic != null) {
            // A null picture yields null, which onPostExecute treats as nothing found.
            return pic.getPicLink(1);
        } else return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            final Dialog dialog = new Dialog(MainActivity.thisA);
            dialog.setContentView(R.layout.cover);
            RoundedImageView cover = dialog.findViewById(R.id.cover);
            Glide.with(MainActivity.thisA).load(result).centerCrop().into(cover);
            dialog.show();
        } else {
            new LovelyInfoDialog(MainActivity.thisA)
                    .setTopColorRes(R.color.blue_400)
                    .setIcon(R.drawable.ic_radio_black_24dp)
                    .setTitle("Поиск обложки")
                    .setMessage("Ничего не найдено..")
                    .show();
        }
        super.onPostExecute(result);
    }
}
