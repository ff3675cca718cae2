// Stand-in for the GMS measurement timer owner that unnamed.TimedTaskRunnable calls back with its timestamp.
package com.google.android.gms.measurement.internal;

import java.util.ArrayList;
import java.util.List;

public class zzb {
    public final List<Long> timestamps = new ArrayList<>();

    public static void a(zzb owner, long timestamp) {
        owner.timestamps.add(timestamp);
    }
}
