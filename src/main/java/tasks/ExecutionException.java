package tasks;

/** Unchecked wrapper for the failure of a task; the failure is its cause. */
public class ExecutionException extends RuntimeException {
    /**
     * Thrown by getResult for a failed task; getCause gives the task's exception.
     */
    public ExecutionException(Throwable cause) {
        super(cause);
    }
}
