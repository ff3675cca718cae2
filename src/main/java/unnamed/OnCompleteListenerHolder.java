/*
 * Adapts an OnCompleteListener. Whether the task succeeded or failed, completion posts an
 * OnCompleteNotifier to the given executor, and the notifier calls the listener.
 */
package unnamed;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.concurrent.Executor;

final class OnCompleteListenerHolder<ResultT> implements TaskCompletionListener<ResultT> {

    public OnCompleteListenerHolder(Executor executor, OnCompleteListener<ResultT> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<ResultT> task) {
        // No notifier is posted when no listener is set. The notifier checks again when it runs.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        executor.execute(new OnCompleteNotifier(this, task));
    }

    final Object lock = new Object();
    /**
     * This field is not final and is read under lock by OnCompleteNotifier.
     */
    OnCompleteListener<ResultT> listener;
    private final Executor executor;
}
