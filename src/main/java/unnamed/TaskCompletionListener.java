/*
 * CompletionListenerQueue.notifyListeners hands the finished task to each of these callbacks.
 */
package unnamed;

import com.google.android.play.core.tasks.Task;

interface TaskCompletionListener<ResultT> {

    void onComplete(Task<ResultT> task);
}
