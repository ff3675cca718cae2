/*
 * Runs a static call on the owner's class with the owner and the timestamp captured at
 * construction.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzb;

public final class TimedTaskRunnable implements Runnable {
    private final zzb owner;
    private final long timestamp;

    public TimedTaskRunnable(zzb owner, long timestamp) {
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        zzb.a(this.owner, this.timestamp);
    }

}
