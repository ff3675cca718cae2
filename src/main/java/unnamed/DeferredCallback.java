package unnamed;

import com.google.android.gms.measurement.internal.zzw;

/**
 * Runs dispatcher work on the host, re-posting itself to the host's scheduler when zzw.zza()
 * holds.
 */
final class DeferredCallback implements Runnable {
    private final Dispatcher callback;
    private final ServiceHost worker;

    DeferredCallback(Dispatcher dispatcher, ServiceHost serviceHost) {
        this.callback = dispatcher;
        this.worker = serviceHost;
    }

    @Override
    public final void run() {
        this.worker.ensureInitialized();
        if (zzw.zza()) {
            // Hand the task to the host's scheduler instead of running it here.
            this.worker.getScheduler().post(this);
            return;
        }

        // Read before access$2800 runs, so doWork depends on the state seen before that call.
        boolean hasWork = this.callback.hasPendingWork();
        Dispatcher.access$2800(this.callback);
        if (hasWork) {
            this.callback.doWork();
        }
    }
}
