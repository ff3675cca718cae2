package unnamed;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.testing.FakeSplitInstallManager;

/**
 * Runnable that reads the shared session state and forwards it, cast to SplitInstallSessionState,
 * on whatever thread runs it.
 */
public final class SessionStateNotifier implements Runnable {

    private final FakeSplitInstallManager manager;

    public SessionStateNotifier(FakeSplitInstallManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        FakeSplitInstallManager.a(manager).a((SplitInstallSessionState)FakeSplitInstallManager.zW().get());
    }
}
