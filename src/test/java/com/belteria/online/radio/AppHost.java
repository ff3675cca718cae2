package com.belteria.online.radio;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.squareup.picasso.Picasso;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.RadioServer;

/** The host's part in tests: the stand-in server, Picasso's provider, and waiting on the main looper. */
public final class AppHost {
    private static boolean picasso;

    public static void start() throws Exception {
        RadioServer.start();
        if (!picasso) {
            picasso = true;
            try {
                Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
            } catch (IllegalStateException alreadySet) {
                // one per JVM
            }
        }
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    public static Intent nextStartedActivity() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
