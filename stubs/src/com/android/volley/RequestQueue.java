// Stand-in for VolleyPlus's RequestQueue: performs each request on a worker thread and delivers the answer on
// the main thread, unless the request was cancelled meanwhile.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Request<?>> inFlight = new CopyOnWriteArrayList<>();

    public <T> Request<T> add(Request<T> request) {
        inFlight.add(request);
        // Work starts as soon as the request is added; Volley waits for start().
        executor.execute(() -> {
            try {
                T response = request.perform();
                mainHandler.post(() -> {
                    inFlight.remove(request);
                    if (!request.isCanceled()) {
                        request.deliverResponse(response);
                    }
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    inFlight.remove(request);
                    if (!request.isCanceled()) {
                        request.deliverError(new VolleyError(e));
                    }
                });
            }
        });
        return request;
    }

    public void cancelAll(Object tag) {
        for (Request<?> request : inFlight) {
            // Unlike Volley, which throws IllegalArgumentException on a null tag, a null tag here
            // cancels nothing.
            if (tag != null && tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }
}
