/*
 * Holds completion listeners and drains them, calling each one once with a finished task.
 * addListener may run on any thread. notifyListeners removes each listener as it calls it, so a
 * listener added after a drain waits for the next notifyListeners call.
 */
package unnamed;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayDeque;
import java.util.Queue;

public final class CompletionListenerQueue<ResultT> {

    CompletionListenerQueue() {
    }

    public final void addListener(TaskCompletionListener<ResultT> taskCompletionListener) {
        synchronized (lock) {
            // The queue is created on the first add, and until then notifyListeners returns at
            // once.
            if (listeners == null) {
                listeners = new ArrayDeque<>();
            }
            listeners.add(taskCompletionListener);
        }
    }

    public final void notifyListeners(Task<ResultT> task) {
        synchronized (lock) {
            if (listeners == null || dispatching) {
                return;
            }
            // A second concurrent or nested notifyListeners now returns early. The running loop
            // keeps polling until the queue is empty, so it still calls listeners added before
            // that point.
            dispatching = true;
        }

        // Listeners are polled under the lock but called outside it.
        while (true) {
            TaskCompletionListener<ResultT> listener;
            synchronized (lock) {
                listener = listeners.poll();
                if (listener == null) {
                    dispatching = false;
                    return;
                }
            }
            listener.onComplete(task);
        }
    }

    private final Object lock = new Object();
    private Queue<TaskCompletionListener<ResultT>> listeners;
    private boolean dispatching;
}
