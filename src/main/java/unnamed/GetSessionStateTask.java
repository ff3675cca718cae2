package unnamed;

import android.os.RemoteException;

/**
 * Looks up one session by id. Unlike the other calls, no extras are sent. The callback and any
 * failure use the last constructor argument.
 */
final class GetSessionStateTask extends com.google.android.play.core.internal.r {

    GetSessionStateTask(
            SplitInstallServiceClient manager, com.google.android.play.core.tasks.h task, int session, com.google.android.play.core.tasks.h pre) {
        super(task);
        this.manager = manager;
        this.sessionId = session;
        this.task = pre;
    }

    @Override
    public final void a() {
        try {
            manager.service.b().a(manager.packageName, sessionId,
                    new SessionStateCallback(manager, this.task));
        } catch (RemoteException exception) {
            // The id is boxed so the %d format gets an Integer.
            SplitInstallServiceClient.logger.a(exception, "getSessionState(%d)", Integer.valueOf(sessionId));
            task.a(new RuntimeException(exception));
        }
    }

    private final com.google.android.play.core.tasks.h task;
    private final SplitInstallServiceClient manager;
    private final int sessionId;
}
