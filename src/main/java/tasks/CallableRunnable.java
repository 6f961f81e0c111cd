/*
 * Runs a Callable on whichever thread executes it and moves the outcome into a TaskImpl: the
 * return value becomes the result, an Exception becomes the failure, and any other Throwable is
 * wrapped in a RuntimeException first.
 */
package tasks;

import java.util.concurrent.Callable;

final class CallableRunnable implements Runnable {
  final TaskImpl taskSource;
  final Callable callable;

  CallableRunnable(TaskImpl taskSource, Callable callable) {
    this.taskSource = taskSource;
    this.callable = callable;
  }

  @Override
  public final void run() {
    try {
      Object result = callable.call();
      taskSource.setResult(result);
    } catch (Exception e) {
      taskSource.setException(e);
    } catch (Throwable t) {
      taskSource.setException(new RuntimeException(t));
    }
  }
}
