/*
 * Asks for the session states of the client's package with only the package name and a
 * SessionStatesCallback. The last constructor task gets the callback and any failure, and the
 * first goes to the superclass.
 */
package unnamed;

import android.os.RemoteException;

final class GetSessionStatesTask extends com.google.android.play.core.internal.r {

    GetSessionStatesTask(SplitInstallServiceClient manager, com.google.android.play.core.tasks.h task,
            com.google.android.play.core.tasks.h preManagerTask) {
        super(task);
        this.manager = manager;
        this.task = preManagerTask;
    }

    @Override
    public final void a() {
        try {
            manager.service.getService().getSessionStates(manager.packageName,
                    new SessionStatesCallback(manager, task));
        } catch (RemoteException exception) {
            // A RemoteException is logged and then handed to task.a as the cause of a
            // RuntimeException.
            SplitInstallServiceClient.logger.error(exception, "getSessionStates");
            task.a(new RuntimeException(exception));
        }
    }

    private final SplitInstallServiceClient manager;
    private final com.google.android.play.core.tasks.h task;
}
