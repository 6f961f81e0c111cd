package tasks;

import java.util.concurrent.Executor;

/**
 * Runs a continuation on its executor once the source task completes, and completes tcs with what
 * the continuation returns.
 */
final class ContinuationTask<TResult, TContinuationResult> implements OnCompleteListener<TResult> {
    private final Executor executor;
    private final Continuation<TResult, TContinuationResult> continuation;
    /**
     * The task that continueWith returned to its caller; it finishes from the runnable, not here.
     */
    private final TaskImpl<TContinuationResult> tcs;

    ContinuationTask(Executor executor, Continuation<TResult, TContinuationResult> continuation,
                     TaskImpl<TContinuationResult> tcs) {
        this.executor = executor;
        this.continuation = continuation;
        this.tcs = tcs;
    }

    /**
     * For the runnable, which runs the continuation and completes tcs.
     */
    static Continuation getContinuation(ContinuationTask owner) {
        return owner.continuation;
    }

    static TaskImpl getTcs(ContinuationTask owner) {
        return owner.tcs;
    }

    @Override
    public void onComplete(Task<TResult> task) {
        // The continuation runs on its executor, not on the thread that completed the source task.
        executor.execute(new ContinuationTaskRunnable(this, task));
    }
}
