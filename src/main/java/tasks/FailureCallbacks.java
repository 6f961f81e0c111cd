/*
 * Wraps an OnFailureListener. When the task finishes neither successful nor canceled, which means
 * with an exception, a FailureNotifier for that task is posted to the given executor. Every other
 * outcome is dropped.
 */
package tasks;

import java.util.concurrent.Executor;

final class FailureCallbacks<TResult> implements OnCompleteListener<TResult> {
    private final Object lock = new Object();
    private final Executor executor;
    private final OnFailureListener listener;

    FailureCallbacks(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static Object lock(FailureCallbacks callbacks) {
        return callbacks.lock;
    }

    static OnFailureListener listener(FailureCallbacks callbacks) {
        return callbacks.listener;
    }

    @Override
    public void onComplete(Task<TResult> task) {
        if (!task.isSuccessful() && !task.isCanceled()) {
            executor.execute(new FailureNotifier(this, task));
        }
    }
}
