package tasks;

/** Work that runs once a Task completes, and turns it into a result of its own. */
public interface Continuation<TResult, TContinuationResult> {
    /**
     * Receives the finished task in any state; getResult throws unless it succeeded.
     */
    TContinuationResult then(Task<TResult> task) throws Exception;
}
