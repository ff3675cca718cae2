package unnamed;

import com.google.android.gms.measurement.internal.zzw;

/**
 * Runs dispatcher work on the host, re-posting itself to the host's scheduler when zzw.zza()
 * holds.
 */
final class DeferredCallback implements Runnable {
    private final Dispatcher dispatcher;
    private final ServiceHost host;

    DeferredCallback(Dispatcher dispatcher, ServiceHost serviceHost) {
        this.dispatcher = dispatcher;
        this.host = serviceHost;
    }

    @Override
    public final void run() {
        this.host.ensureInitialized();
        if (zzw.zza()) {
            // Hand the task to the host's scheduler instead of running it here.
            this.host.getScheduler().post(this);
            return;
        }

        // Read before takePendingWork runs, so doWork depends on the state seen before that call.
        boolean hasWork = this.dispatcher.hasPendingWork();
        Dispatcher.takePendingWork(this.dispatcher);
        if (hasWork) {
            this.dispatcher.doWork();
        }
    }
}
