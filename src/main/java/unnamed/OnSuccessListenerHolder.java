/*
 * Adapts an OnSuccessListener. Only successful tasks post an OnSuccessNotifier to the executor,
 * and failed tasks are ignored.
 */
package unnamed;

import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.concurrent.Executor;

final class OnSuccessListenerHolder<ResultT> implements TaskCompletionListener<ResultT> {

    public OnSuccessListenerHolder(Executor executor, OnSuccessListener<? super ResultT> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<ResultT> task) {
        if (task.isSuccessful()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            // The listener call happens later on the executor's thread, so the listener is checked
            // again there.
            executor.execute(new OnSuccessNotifier(this, task));
        }
    }

    final Object lock = new Object();
    /**
     * The listener accepts any supertype of ResultT because it only consumes the result.
     */
    OnSuccessListener<? super ResultT> listener;
    private final Executor executor;
}
