package app.model;

import app.tasks.PendingResult;
import tasks.Task;

/**
 * Supplies a Task asynchronously: callers receive a PendingResult, not the Task itself.
 */
public interface TaskProvider {

    /**
     * Returns a pending result that yields a {@link Task}.
     */
    PendingResult<Task> getProvider();
}
