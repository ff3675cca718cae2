// Stand-in for the Play Core task completion source ("h"): b(result) succeeds the task, a(e) fails it,
// once; a() is the task it completes.
package com.google.android.play.core.tasks;

/**
 * On an incomplete task, getResult returns null, and a failure comes wrapped in RuntimeException.
 * The library's Task throws IllegalStateException and RuntimeExecutionException instead.
 */
public class h<ResultT> {
    private final Object lock = new Object();
    private boolean complete;
    private ResultT result;
    private Exception exception;

    private final Task<ResultT> task = new Task<ResultT>() {
        @Override
        public boolean isComplete() {
            synchronized (lock) {
                return complete;
            }
        }

        @Override
        public boolean isSuccessful() {
            synchronized (lock) {
                return complete && exception == null;
            }
        }

        @Override
        public ResultT getResult() {
            synchronized (lock) {
                if (exception != null) {
                    throw new RuntimeException(exception);
                }
                return result;
            }
        }

        @Override
        public Exception getException() {
            synchronized (lock) {
                return exception;
            }
        }
    };

    public Task<ResultT> a() {
        return task;
    }

    public boolean a(Exception e) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            exception = e;
            return true;
        }
    }

    public boolean b(ResultT value) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            return true;
        }
    }
}
