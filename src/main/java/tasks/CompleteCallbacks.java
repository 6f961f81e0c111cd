/*
 * Wraps an OnCompleteListener so that every outcome (success, failure or cancellation) is posted
 * to the given executor as a CompleteNotifier carrying the finished task, instead of running on
 * the completing thread.
 */
package tasks;

import java.util.concurrent.Executor;

final class CompleteCallbacks<TResult> implements OnCompleteListener<TResult> {
    private final Object lock = new Object();
    private final Executor executor;
    private final OnCompleteListener<TResult> listener;

    CompleteCallbacks(Executor executor, OnCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static Object lock(CompleteCallbacks callbacks) {
        return callbacks.lock;
    }

    static OnCompleteListener listener(CompleteCallbacks callbacks) {
        return callbacks.listener;
    }

    @Override
    public void onComplete(Task<TResult> task) {
        executor.execute(new CompleteNotifier(this, task));
    }
}
