/*
 * Wraps an OnCanceledListener as a completion listener. When the task reports completion, only a
 * canceled outcome posts a CanceledNotifier to the given executor; success and failure are
 * ignored.
 */
package tasks;

import java.util.concurrent.Executor;

final class CanceledCallbacks<TResult> implements OnCompleteListener<TResult> {
    private final Object lock = new Object();
    private final Executor executor;
    private final OnCanceledListener listener;

    CanceledCallbacks(Executor executor, OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Static accessors that expose the private lock and listener to the rest of the package.
     */
    static Object lock(CanceledCallbacks callbacks) {
        return callbacks.lock;
    }

    static OnCanceledListener listener(CanceledCallbacks callbacks) {
        return callbacks.listener;
    }

    @Override
    public void onComplete(Task<TResult> task) {
        if (task.isCanceled()) {
            executor.execute(new CanceledNotifier(this));
        }
    }
}
