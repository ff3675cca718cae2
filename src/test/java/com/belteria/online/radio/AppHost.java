/*
 * Static helpers shared by the Robolectric tests. start runs before each test and again after a
 * server stop. waitFor is how the tests let background work and main-thread posts interleave.
 * pickPopupItem reaches a popup through the framework's list of attached windows, because a popup
 * window is not part of any activity's view tree.
 */
package com.belteria.online.radio;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.squareup.picasso.Picasso;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.RadioServer;

/** The host's part in tests: the stand-in server, Picasso's provider, and waiting on the main looper. */
public final class AppHost {
    /**
     * Guards the Picasso setup across calls, whereas RadioServer.start runs on every call.
     */
    private static boolean picasso;

    public static void start() throws Exception {
        RadioServer.start();
        if (!picasso) {
            picasso = true;
            try {
                // setSingletonInstance throws IllegalStateException if a singleton already exists;
                // that case is ignored, so the earlier instance stays in use.
                Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
            } catch (IllegalStateException alreadySet) {
                // one per JVM
            }
        }
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        // The deadline is in wall-clock time. Each round advances the main looper 20 ms on its
        // clock, tests the condition, then sleeps 20 ms so background threads can progress; a 1000
        // ms timeout gives about 25 rounds. A zero or negative timeout returns false without
        // checking. A condition that is never true turns the call into a fixed pause that still
        // runs main-thread work.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up, reported the same way as a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    public static Intent nextStartedActivity() {
        // Pops the oldest activity intent started through the application context; returns null if
        // none is queued.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the row of the open popup menu that shows this text. */
    public static void pickPopupItem(String text) throws Exception {
        // Runs pending main-thread work first so that a popup shown by the preceding click is
        // attached.
        ShadowLooper.idleMainLooper();
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        // mViews holds every attached root view and is copied first, since the click may dismiss
        // the popup and change that list. Only the first ListView under each root is searched. Row
        // i is clicked as child i, so the row must be on screen without scrolling.
        for (View root : new ArrayList<>((List<View>) views.get(global))) {
            ListView list = find(root);
            if (list != null) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (text.equals(list.getAdapter().getItem(i).toString())) {
                        list.performItemClick(list.getChildAt(i), i, i);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no popup row " + text);
    }

    /**
     * Depth-first, pre-order search that returns the first ListView in the tree, or null if there
     * is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
