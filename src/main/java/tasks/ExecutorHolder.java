package tasks;

import java.util.concurrent.Executor;

/**
 * No instances; the executor keeps no queue, so commands finish before execute returns.
 */
final class ExecutorHolder {
    /** Forwards an inner task's outcome on the thread that completed it. */
    static final Executor executor = Runnable::run;
}
