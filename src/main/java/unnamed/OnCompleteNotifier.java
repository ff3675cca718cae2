/*
 * When run, calls the holder's listener with the task if one is still set. It holds the holder's
 * lock during the call.
 */
package unnamed;

import com.google.android.play.core.tasks.Task;

final class OnCompleteNotifier implements Runnable {

    private final OnCompleteListenerHolder owner;
    private final Task task;

    OnCompleteNotifier(OnCompleteListenerHolder owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onComplete(task);
            }
        }
    }
}
