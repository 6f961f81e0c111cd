/*
 * Links a source task to a continuation that itself returns a task. onComplete schedules a
 * ContinueWithRunnable on the executor, which runs the continuation and then registers this same
 * object on the returned task. The success, failure and cancel callbacks then copy that inner
 * task's outcome into tcs, so tcs finishes only when the inner task does.
 */
package tasks;

import java.util.concurrent.Executor;

final class ContinueWithListener<TResult, TContinuationResult>
            implements OnSuccessListener<TContinuationResult>,
                       OnFailureListener,
                       OnCanceledListener,
                       OnCompleteListener {
    private final Executor executor;
    private final Continuation<TResult, Task<TContinuationResult>> continuation;
    private final TaskImpl<TContinuationResult> tcs;

    public ContinueWithListener(
            Executor executor,
            Continuation<TResult, Task<TContinuationResult>> continuation,
            TaskImpl<TContinuationResult> tcs) {
        this.executor = executor;
        this.continuation = continuation;
        this.tcs = tcs;
    }

    /**
     * These static accessors let ContinueWithRunnable read the private fields.
     */
    static Continuation getContinuation(ContinueWithListener listener) {
        return listener.continuation;
    }

    static TaskImpl getTcs(ContinueWithListener listener) {
        return listener.tcs;
    }

    @Override
    public final void onComplete(Task task) {
        executor.execute(new ContinueWithRunnable(this, task));
    }
    
    @Override
    public final void onCanceled() {
      tcs.setCanceled();
    }

    @Override
    public final void onFailure(Exception exception) {
      tcs.setException(exception);
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
      tcs.setResult(result);
    }    
}
