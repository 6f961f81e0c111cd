/*
 * Factory methods that return TaskImpl instances. call submits a Callable to the executor and
 * returns the task at once; CallableRunnable settles it later. forException and forResult return
 * tasks that are already complete.
 */
package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
  @Deprecated
  public static <TResult> Task<TResult> call(Executor executor, Callable<TResult> callable) {
    // Both arguments are checked before any task is created or work is submitted.
    com.google.android.gms.common.internal.Preconditions.checkNotNull(executor, "Executor must not be null");
    com.google.android.gms.common.internal.Preconditions.checkNotNull(callable, "Callback must not be null");
    TaskImpl<TResult> tcs = new TaskImpl<>();
    executor.execute(new CallableRunnable(tcs, callable));
    return tcs;
  }

  public static <TResult> Task<TResult> forException(Exception exception) {
    TaskImpl<TResult> tcs = new TaskImpl<>();
    tcs.setException(exception);
    return tcs;
  }

  public static <TResult> Task<TResult> forResult(TResult result) {
    TaskImpl<TResult> tcs = new TaskImpl<>();
    tcs.setResult(result);
    return tcs;
  }
}
