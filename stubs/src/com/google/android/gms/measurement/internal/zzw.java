// Stand-in for the GMS measurement flag that unnamed.DeferredCallback asks before it runs work:
// true while the caller must hand the work to the host's scheduler instead of running it itself.
package com.google.android.gms.measurement.internal;

public final class zzw {
    private static volatile boolean deferring;

    public static boolean zza() {
        return deferring;
    }

    public static void zza(boolean value) {
        deferring = value;
    }
}
