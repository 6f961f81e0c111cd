package tasks;

final class FailureNotifier implements Runnable {
    /** Lock holder and registered failure listener. */
    final FailureCallbacks callbacks;
    /**
     * Must be a failed task, because its exception is passed on and a null exception fails the
     * null check.
     */
    final Task task;

    FailureNotifier(FailureCallbacks callbacks, Task task) {
        this.callbacks = callbacks;
        this.task = task;
    }

    /**
     * <p>
     * Passes the completed task's exception to the registered failure listener.
     * </p>
     */
    @Override
    public final void run() {
        // The lock is held so the listener cannot be removed while it is being called.
        synchronized (FailureCallbacks.lock(callbacks)) {
            if (FailureCallbacks.listener(callbacks) != null) {
                FailureCallbacks.listener(callbacks).onFailure(
                        com.google.android.gms.common.internal.Preconditions.checkNotNull(task.getException()));
            }
        }
    }
}
