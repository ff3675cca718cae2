/*
 * Requests a deferred install of named modules. SplitInstallServiceClient.toModuleList converts
 * the names, and the request carries the client's package name and extras and an InstallCallback.
 */
package unnamed;

import android.os.RemoteException;

import java.util.List;

/**
 * Deferred module install. The callback and the failure use the last constructor argument.
 */
final class DeferredInstallTask extends com.google.android.play.core.internal.r {

    DeferredInstallTask(SplitInstallServiceClient manager, com.google.android.play.core.tasks.h task,
            List names, com.google.android.play.core.tasks.h pre) {
        super(task);
        this.manager = manager;
        this.moduleNames = names;
        this.task = pre;
    }

    @Override
    public final void a() {
        try {
            // Only RemoteException is caught, so any other exception from this conversion
            // propagates out of a().
            List moduleList = SplitInstallServiceClient.toModuleList(moduleNames);
            manager.service.getService().deferredInstall(manager.packageName, moduleList, SplitInstallServiceClient.getExtras(),
                    new InstallCallback(manager, this.task));
        } catch (RemoteException exception) {
            // The message logs the original names, not the converted list.
            SplitInstallServiceClient.logger.error(exception, "deferredInstall(%s)", moduleNames);
            task.a(new RuntimeException(exception));
        }
    }

    private final com.google.android.play.core.tasks.h task;
    private final SplitInstallServiceClient manager;
    private final List moduleNames;
}
