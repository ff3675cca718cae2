package unnamed;

import com.google.android.play.core.tasks.h;

/**
 * Answer of one service call: a result completes the task, an error code fails it.
 */
public class SplitInstallCallback {
    final SplitInstallServiceClient client;
    final h task;

    SplitInstallCallback(SplitInstallServiceClient client, h task) {
        this.client = client;
        this.task = task;
    }

    public void onResult(Object result) {
        task.b(result);
    }

    public void onError(int errorCode) {
        task.a(new RuntimeException("Split install error " + errorCode));
    }
}
