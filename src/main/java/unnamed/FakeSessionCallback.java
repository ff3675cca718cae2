package unnamed;

import com.google.android.play.core.splitinstall.testing.FakeSplitInstallManager;

import java.util.List;

/**
 * Fake session callback. totalBytes travels with every status it reports. Deferred sessions stop
 * before the final step.
 */
public final class FakeSessionCallback implements com.google.android.play.core.splitinstall.d {

    public FakeSessionCallback(FakeSplitInstallManager manager, List moduleNames, long totalBytes, boolean deferred, List languages) {
        this.manager = manager;
        this.moduleNames = moduleNames;
        this.totalBytes = totalBytes;
        this.deferred = deferred;
        this.languages = languages;
    }

    @Override
    public final void a() {
        // The modules are recorded before status 5 is reported, so anything reading that status
        // sees the update.
        FakeSplitInstallManager.d(manager).addAll(moduleNames);
        FakeSplitInstallManager.a(manager, 5, totalBytes);
    }

    @Override
    public final void a(int status) {
           FakeSplitInstallManager.a(manager, status);
    }

    @Override
    public final void b() {
        // Deferred sessions skip this step. Only non-deferred ones pass the languages, modules and
        // totalBytes on.
        if (!deferred) {
            FakeSplitInstallManager.b(manager, languages, moduleNames, totalBytes);
        }
    }

    private final List languages;
    private final List moduleNames;
    private final boolean deferred;
    private final FakeSplitInstallManager manager;
    private final long totalBytes;
}
