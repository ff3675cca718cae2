package unnamed;

import android.os.RemoteException;

import java.util.List;

/**
 * Deferred language removal. The stored list goes through toLanguageList before the call. The
 * callback and any failure use the last constructor argument.
 */
final class DeferredLanguageUninstallTask extends com.google.android.play.core.internal.r {

    DeferredLanguageUninstallTask(SplitInstallServiceClient manager, com.google.android.play.core.tasks.h task,
            List moduleNames, com.google.android.play.core.tasks.h pre)
    {
        super(task);
        this.manager = manager;
        this.moduleNames = moduleNames;
        this.task = pre;
    }

    @Override
    public final void a() {
        try {
            List languages = SplitInstallServiceClient.toLanguageList(moduleNames);
            manager.service.b().e(manager.packageName, languages, SplitInstallServiceClient.getExtras(),
                    new LanguageUninstallCallback(manager, task));
            return;
        } catch (RemoteException exception) {
            // Logs the unconverted list, then passes the error on wrapped in a RuntimeException.
            SplitInstallServiceClient.logger.a(exception, "deferredLanguageUninstall(%s)", moduleNames);
            task.a(new RuntimeException(exception));
            return;
        }
    }

    private final SplitInstallServiceClient manager;
    private final com.google.android.play.core.tasks.h task;
    private final List moduleNames;
}
