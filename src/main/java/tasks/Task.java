package tasks;

import java.util.concurrent.Executor;

/**
 * The outcome of an asynchronous operation: a result, an exception, or a cancellation.
 */
public abstract class Task<TResult> {

    /** True when the task completed with a result, neither failed nor canceled. */
    public abstract boolean isSuccessful();

    /**
     * True once the task was canceled; a canceled task is complete but not successful.
     */
    public abstract boolean isCanceled();

    /** A failed task throws an ExecutionException carrying its exception. */
    public abstract TResult getResult();

    /**
     * Null unless the task failed.
     */
    public abstract Exception getException();

    /**
     * Each add returns this same task, so calls can be chained.
     */
    public abstract Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);

    public abstract Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener);

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

    /**
     * The continuation's return value becomes the result of the task returned here.
     */
    public abstract <TContinuationResult> Task<TContinuationResult> continueWith(
            Executor executor, Continuation<TResult, TContinuationResult> continuation);

    public abstract <TContinuationResult> Task<TContinuationResult> continueWithTask(
            Executor executor, Continuation<TResult, Task<TContinuationResult>> continuation);
}
