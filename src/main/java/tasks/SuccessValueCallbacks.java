/*
 * Wraps an OnSuccessListener. On completion it checks isSuccessful and, only when that holds,
 * posts a SuccessNotifier for the task to the given executor, so failed and canceled tasks never
 * reach the listener.
 */
package tasks;

import java.util.concurrent.Executor;

final class SuccessValueCallbacks<TResult> implements OnCompleteListener<TResult> {
    private final Object lock = new Object();
    private final Executor executor;
    private final OnSuccessListener<? super TResult> listener;

    SuccessValueCallbacks(Executor executor, OnSuccessListener<? super TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static Object lock(SuccessValueCallbacks callbacks) {
        return callbacks.lock;
    }

    static OnSuccessListener listener(SuccessValueCallbacks callbacks) {
        return callbacks.listener;
    }

    @Override
    public void onComplete(Task<TResult> task) {
        if (task.isSuccessful()) {
            executor.execute(new SuccessNotifier(this, task));
        }
    }
}
