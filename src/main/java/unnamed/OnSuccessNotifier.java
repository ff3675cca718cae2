/*
 * Under the holder's lock, passes the task's getResult() to the holder's listener if one is still
 * set when the notifier runs.
 */
package unnamed;

import com.google.android.play.core.tasks.Task;

final class OnSuccessNotifier implements Runnable {

    private final OnSuccessListenerHolder owner;
    private final Task task;

    OnSuccessNotifier(OnSuccessListenerHolder owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onSuccess(task.getResult());
            }
        }
    }
}
