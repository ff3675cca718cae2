/*
 * Simulates a download as a Runnable. It sends three progress reports to FakeSplitInstallManager
 * with a sleep after each, then ends with one of two finishing calls. It blocks the running thread
 * for all three delays.
 */
package unnamed;

import android.os.SystemClock;

import com.google.android.play.core.splitinstall.testing.FakeSplitInstallManager;

import java.util.List;

public final class DownloadSimulator implements Runnable {

    /**
     * Math.min keeps every progress report at or below this value.
     */
    private final long totalBytes;
    private final List moduleNames;
    private final List languages;
    private final FakeSplitInstallManager manager;

    public DownloadSimulator(FakeSplitInstallManager manager, long totalBytes, List moduleNames, List languages) {
        this.manager = manager;
        this.totalBytes = totalBytes;
        this.moduleNames = moduleNames;
        this.languages = languages;
    }

    @Override
    public final void run() {
        // Reports the download progress in three steps.
        long step = totalBytes / 3L;
        long downloaded = 0;
        for (int i = 0; i < 3L; i++) {
            // Integer division sets the steps. With totalBytes 10, step is 3 and the reports are 3,
            // 6 and 9. With totalBytes below 3, every report is 0.
            downloaded = Math.min(totalBytes, downloaded + step);

            FakeSplitInstallManager.a(manager, 2, downloaded);
            FakeSplitInstallManager.b(manager);

            // The delay comes from the manager's static a() and is also taken after the last
            // report, before the finishing branch.
            long delay = FakeSplitInstallManager.a();
            SystemClock.sleep(delay);
        }

        // If the boolean from c(manager).get() is true, the run ends with code -6 and the modules,
        // languages and byte total are not passed on. Otherwise the four-argument a receives them.
        if (FakeSplitInstallManager.c(manager).get()) {
            FakeSplitInstallManager.a(manager, -6);
        } else {
            FakeSplitInstallManager.a(manager, moduleNames,
                    languages, totalBytes);
        }
    }
}
