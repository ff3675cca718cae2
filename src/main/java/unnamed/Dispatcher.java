/*
 * Queues work under the object's lock. takePendingWork copies pending into a new list stored as
 * taken and clears pending, and doWork swaps taken for an empty list before running the batch.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects work; takePendingWork takes what is pending at that moment, and doWork runs what was
 * taken.
 */
public class Dispatcher {
    private final List<Runnable> pending = new ArrayList<>();
    private List<Runnable> taken = new ArrayList<>();

    public synchronized void submit(Runnable work) {
        pending.add(work);
    }

    synchronized boolean hasPendingWork() {
        return !pending.isEmpty();
    }

    static List<Runnable> takePendingWork(Dispatcher dispatcher) {
        synchronized (dispatcher) {
            dispatcher.taken = new ArrayList<>(dispatcher.pending);
            dispatcher.pending.clear();
            return dispatcher.taken;
        }
    }

    void doWork() {
        List<Runnable> work;
        synchronized (this) {
            work = taken;
            taken = new ArrayList<>();
        }
        // Runs outside the lock, so a running item can submit without blocking others. Anything it
        // submits waits for the next take.
        for (Runnable runnable : work) {
            runnable.run();
        }
    }
}
