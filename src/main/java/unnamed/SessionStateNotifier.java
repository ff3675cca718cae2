package unnamed;

import com.google.android.play.core.splitinstall.testing.FakeSplitInstallManager;

/**
 * Runnable that reads the shared session state and forwards it on whatever thread runs it.
 */
public final class SessionStateNotifier implements Runnable {

    private final FakeSplitInstallManager manager;

    public SessionStateNotifier(FakeSplitInstallManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        FakeSplitInstallManager.a(manager).a(FakeSplitInstallManager.zW().get());
    }
}
