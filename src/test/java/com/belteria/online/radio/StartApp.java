/*
 * Launches the app from the splash screen into the main screen and waits until the latest, popular
 * and category lists all have adapters. It then walks the window's views for visible text and
 * draws the decor view into a bitmap. The qualifiers fix the window size in dp, and the bitmap
 * takes its size from that window.
 */
package com.belteria.online.radio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belteria.online.radio.activity.MainActivity;
import com.belteria.online.radio.activity.SplashActivity;
import com.belteria.online.radio.fragments.FragmentMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Not a test: starts the app as a user would, in Robolectric (its host here) with the stand-in
 * server, prints the text on the main screen and saves a picture of it to target/main-screen.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advancing the main looper by 1.4 seconds lets the splash screen's pending work run. The
        // intent it started is then taken and used to build the main activity.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        Intent next = AppHost.nextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHost.waitFor(() -> FragmentMain.rv_latest.getAdapter() != null && FragmentMain.rv_popular.getAdapter() != null
                && FragmentMain.rv_category.getAdapter() != null, 30000);
        // The never-true condition makes this an extra half-second pause, letting the lists settle
        // before the text and picture are taken.
        AppHost.waitFor(() -> false, 500);

        View root = main.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("=== " + main.getClass().getSimpleName() + " ===\n" + text);

        // The bitmap takes the decor view's laid-out size. A view that was never laid out would
        // have zero size, which Bitmap.createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order. A view that is not shown, or has no visible area
     * on screen, is skipped along with its whole subtree, and empty texts are left out.
     */
    private static void collect(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
