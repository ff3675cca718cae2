/*
 * Runnable that, when run, passes the stored manager and module names to FakeSplitInstallManager's
 * static a, so that call happens on whatever thread runs it.
 */
package unnamed;

import com.google.android.play.core.splitinstall.testing.FakeSplitInstallManager;

import java.util.List;

public final class PendingDownloadRunner implements Runnable {

    private final FakeSplitInstallManager manager;
    private final List moduleNames;

    public PendingDownloadRunner(FakeSplitInstallManager manager, List moduleNames) {
        this.manager = manager;
        this.moduleNames = moduleNames;
    }

    @Override
    public final void run() {
        FakeSplitInstallManager.a(manager, moduleNames);
    }
}
