/*
 * Adapts an OnFailureListener. Only unsuccessful tasks lead to an OnFailureNotifier on the
 * executor, and successful ones are ignored.
 */
package unnamed;

import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;

import java.util.concurrent.Executor;

final class OnFailureListenerHolder<ResultT> implements TaskCompletionListener<ResultT> {

    public OnFailureListenerHolder(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<ResultT> task) {
        if (!task.isSuccessful()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            // With DirectExecutor, the notifier runs on this thread before onComplete returns.
            executor.execute(new OnFailureNotifier(this, task));
        }
    }

    final Object lock = new Object();
    /**
     * This field is not final and is read under lock by OnFailureNotifier.
     */
    OnFailureListener listener;
    private final Executor executor;
}
