/*
 * Runs the owner's continuation on a finished task and settles the owner's tcs with the outcome. A
 * canceled source cancels tcs without calling the continuation. An ExecutionException is unwrapped
 * to its cause when that cause is an Exception; any other thrown Exception becomes the failure
 * directly.
 */
package tasks;

final class ContinuationTaskRunnable implements Runnable {
  final ContinuationTask owner;
  final Task task;

  ContinuationTaskRunnable(ContinuationTask owner, Task task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public final void run() {
    if (task.isCanceled()) {
      ContinuationTask.getTcs(owner).setCanceled();
      return;
    }

    Object result;
    try {
      result = ContinuationTask.getContinuation(owner).then(task);
    } catch (ExecutionException ex) {
      if (ex.getCause() instanceof Exception) {
        ContinuationTask.getTcs(owner).setException((Exception) ex.getCause());
      } else {
        ContinuationTask.getTcs(owner).setException(ex);
      }
      return;
    } catch (Exception ex) {
      ContinuationTask.getTcs(owner).setException(ex);
      return;
    }
    ContinuationTask.getTcs(owner).setResult(result);
  }
}
