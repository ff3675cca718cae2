/*
 * Queries the state of one session by id, passing a SessionStateCallback bound to the last
 * constructor task. Unlike the install and cancel requests, this call sends no extras.
 */
package unnamed;

import android.os.RemoteException;

final class GetSessionStateTask extends com.google.android.play.core.internal.r {

    GetSessionStateTask(
            SplitInstallServiceClient manager, com.google.android.play.core.tasks.h task, int sessionId, com.google.android.play.core.tasks.h pre) {
        super(task);
        this.manager = manager;
        this.sessionId = sessionId;
        this.task = pre;
    }

    @Override
    public final void a() {
        try {
            manager.service.getService().getSessionState(manager.packageName, sessionId,
                    new SessionStateCallback(manager, this.task));
        } catch (RemoteException exception) {
            // The session id is logged, and the RemoteException goes to task.a wrapped in a
            // RuntimeException.
            SplitInstallServiceClient.logger.error(exception, "getSessionState(%d)", sessionId);
            task.a(new RuntimeException(exception));
        }
    }

    private final com.google.android.play.core.tasks.h task;
    private final SplitInstallServiceClient manager;
    private final int sessionId;
}
