package unnamed;

import android.os.RemoteException;

import java.util.List;

/**
 * Deferred language install. The stored list goes through toLanguageList before the call. The
 * callback and any failure use the last constructor argument.
 */
final class DeferredLanguageInstallTask extends com.google.android.play.core.internal.r {

    DeferredLanguageInstallTask(SplitInstallServiceClient manager, com.google.android.play.core.tasks.h task,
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
            // The conversion sits inside the try, but only RemoteException is caught. Any other
            // exception from it propagates.
            List languages = SplitInstallServiceClient.toLanguageList(moduleNames);
            manager.service.b().d(manager.packageName, languages, SplitInstallServiceClient.getExtras(),
                    new LanguageInstallCallback(manager, task));
            return;
        } catch (RemoteException exception) {
            SplitInstallServiceClient.logger.a(exception, "deferredLanguageInstall(%s)", moduleNames);
            task.a(new RuntimeException(exception));
            return;
        }
    }

    private final SplitInstallServiceClient manager;
    private final com.google.android.play.core.tasks.h task;
    private final List moduleNames;
}
