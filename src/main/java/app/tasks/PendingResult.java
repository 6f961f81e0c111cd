package app.tasks;

/**
 * A result that may not be there yet.
 */
public interface PendingResult<R> {

    /**
     * Waits until the result is there and hands it on.
     */
    R await();
}
