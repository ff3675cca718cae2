/*
 * Under the holder's lock, passes the task's getException() to the holder's listener if one is
 * still set when the notifier runs.
 */
package unnamed;

import com.google.android.play.core.tasks.Task;

final class OnFailureNotifier implements Runnable {

    private final OnFailureListenerHolder owner;
    private final Task task;

    OnFailureNotifier(OnFailureListenerHolder owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onFailure(task.getException());
            }
        }
    }
}
