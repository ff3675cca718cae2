/*
 * Requests a deferred uninstall of modules. The names are converted inline by toModuleList and
 * sent with package name and extras, and an UninstallCallback is built on the last constructor
 * task, which also receives failures.
 */
package unnamed;

import android.os.RemoteException;

import java.util.List;

final class DeferredUninstallTask extends com.google.android.play.core.internal.r {

    DeferredUninstallTask(SplitInstallServiceClient manager, com.google.android.play.core.tasks.h task, List moduleNames,
            com.google.android.play.core.tasks.h preManagerTask)
    {
        super(task);
        this.manager = manager;
        this.moduleNames = moduleNames;
        this.task = preManagerTask;
    }

    @Override
    public final void a() {
        try {
            // toModuleList runs inside the try, but only RemoteException is caught, so its other
            // exceptions escape a().
            manager.service.getService().deferredUninstall(manager.packageName, SplitInstallServiceClient.toModuleList(moduleNames),
                    SplitInstallServiceClient.getExtras(), new UninstallCallback(manager, task));
        } catch (RemoteException exception) {
            SplitInstallServiceClient.logger.error(exception, "deferredUninstall(%s)", moduleNames);
            task.a(new RuntimeException(exception));
        }
    }

    private final SplitInstallServiceClient manager;
    private final com.google.android.play.core.tasks.h task;
    private final List moduleNames;
}
