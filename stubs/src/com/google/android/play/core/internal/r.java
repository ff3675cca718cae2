// Stand-in for the Play Core remote-call runnable ("r"): run() performs a(); anything a() throws fails the
// task given to the constructor.
package com.google.android.play.core.internal;

import com.google.android.play.core.tasks.h;

public abstract class r implements Runnable {
    private final h<?> task;

    protected r(h<?> task) {
        this.task = task;
    }

    protected abstract void a();

    @Override
    public final void run() {
        try {
            a();
        } catch (Exception e) {
            if (task != null) {
                task.a(e);
            }
        }
    }
}
