/*
 * Asks the object from manager.service.getService() to cancel one session by its id, sending the
 * client's package name and extras and a CancelInstallCallback bound to the last constructor task.
 * The first task goes only to the superclass constructor.
 */
package unnamed;

import android.os.RemoteException;

final class CancelInstallTask extends com.google.android.play.core.internal.r {

    CancelInstallTask(SplitInstallServiceClient manager, com.google.android.play.core.tasks.h task, int sessionId,
            com.google.android.play.core.tasks.h preManagerTask)
    {
        super(task);
        this.manager = manager;
        this.sessionId = sessionId;
        this.task = preManagerTask;
    }

    @Override
    public final void a() {
        try {
            manager.service.getService().cancelInstall(manager.packageName, sessionId, SplitInstallServiceClient.getExtras(),
                    new CancelInstallCallback(manager, task));
        } catch (RemoteException exception) {
            SplitInstallServiceClient.logger.error(exception, "cancelInstall(%d)", sessionId);
            task.a(new RuntimeException(exception));
        }
    }

    private final int sessionId;
    private final SplitInstallServiceClient manager;
    private final com.google.android.play.core.tasks.h task;
}
