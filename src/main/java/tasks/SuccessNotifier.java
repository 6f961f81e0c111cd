package tasks;

final class SuccessNotifier implements Runnable {
    /** Lock holder and registered success listener. */
    final SuccessValueCallbacks callbacks;
    /**
     * Must be a successful task, because getResult is read for the listener.
     */
    final Task task;

    SuccessNotifier(SuccessValueCallbacks callbacks, Task task) {
        this.callbacks = callbacks;
        this.task = task;
    }

    /**
     * <p>
     * Passes the completed task's result to the registered success listener.
     * </p>
     */
    @Override
    public final void run() {
        // The lock is held so the listener cannot be removed while it is being called.
        synchronized (SuccessValueCallbacks.lock(callbacks)) {
            if (SuccessValueCallbacks.listener(callbacks) != null) {
                SuccessValueCallbacks.listener(callbacks).onSuccess(task.getResult());
            }
        }
    }
}
