/*
 * Holds a task's outcome under one lock and fans it out to completion listeners. The owner
 * completes it once, through one of the three set methods: the state changes under the lock, and
 * the queued listeners run afterwards outside it. The add methods wrap a user listener in a
 * callback that filters by outcome. continueWith and continueWithTask hand a fresh TaskImpl to a
 * listener on this task, which completes it later.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * A Task completed by its owner through setResult, setException or setCanceled. Each listener
 * hears the outcome once, whether it was added before or after completion.
 */
final class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            // A completed task that is neither canceled nor failed counts as successful, even when
            // its result is null.
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new CancellationException("Task is already canceled");
            }
            if (exception != null) {
                throw new ExecutionException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        // Unlike getResult, this can be called before completion and then returns null, as it also
        // does for a successful or canceled task.
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        return addListener(new SuccessValueCallbacks<>(executor, listener));
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return addListener(new FailureCallbacks<>(executor, listener));
    }

    @Override
    public Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        return addListener(new CanceledCallbacks<>(executor, listener));
    }

    @Override
    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        return addListener(new CompleteCallbacks<>(executor, listener));
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWith(
            Executor executor, Continuation<TResult, TContinuationResult> continuation) {
        // Returned at once and still incomplete; only the ContinuationTask registered below holds
        // it, and completes it from the continuation's return value.
        TaskImpl<TContinuationResult> tcs = new TaskImpl<>();
        addListener(new ContinuationTask<>(executor, continuation, tcs));
        return tcs;
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(
            Executor executor, Continuation<TResult, Task<TContinuationResult>> continuation) {
        TaskImpl<TContinuationResult> tcs = new TaskImpl<>();
        addListener(new ContinueWithListener<>(executor, continuation, tcs));
        return tcs;
    }

    public void setResult(TResult result) {
        synchronized (lock) {
            // Throws before anything is stored if the task is already complete, so a second set
            // call leaves the first outcome intact and notifies no one.
            completeLocked();
            this.result = result;
        }
        notifyListeners();
    }

    public void setException(Exception exception) {
        synchronized (lock) {
            completeLocked();
            this.exception = exception;
        }
        notifyListeners();
    }

    public void setCanceled() {
        synchronized (lock) {
            completeLocked();
            this.canceled = true;
        }
        notifyListeners();
    }

    /**
     * Caller must hold lock; this is the single guard against completing twice.
     */
    private void completeLocked() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
    }

    @SuppressWarnings("unchecked")
    private Task<TResult> addListener(OnCompleteListener listener) {
        synchronized (lock) {
            // A listener added while the task is pending is queued for notifyListeners. One added
            // after completion runs right here on the caller's thread, outside the lock. It is
            // never in the snapshot as well, because complete is set before that snapshot is
            // taken, so each listener hears the outcome once.
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    private void notifyListeners() {
        List<OnCompleteListener<TResult>> pending;
        synchronized (lock) {
            // Copy then clear under the lock, and call afterwards, so each queued listener runs
            // once and none runs while the lock is held.
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : pending) {
            listener.onComplete(this);
        }
    }
}
