package unnamed;

import android.os.Handler;

import java.util.function.Supplier;

/**
 * Holds the connection to the split-install service, made on first use, and the scheduler its work runs on.
 */
public class ServiceHost {
    private final Supplier<SplitInstallService> connector;
    private final Handler scheduler;
    private SplitInstallService service;

    public ServiceHost(Supplier<SplitInstallService> connector, Handler scheduler) {
        this.connector = connector;
        this.scheduler = scheduler;
    }

    public synchronized void ensureInitialized() {
        if (service == null) {
            service = connector.get();
        }
    }

    public SplitInstallService getService() {
        ensureInitialized();
        return service;
    }

    public Handler getScheduler() {
        return scheduler;
    }
}
