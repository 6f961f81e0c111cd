/*
 * Runs the owner's continuation on the completed source task and expects a Task back. If the
 * continuation throws, the owner's tcs fails at once, with an ExecutionException unwrapped to its
 * cause when that cause is an Exception.
 */
package tasks;

import java.util.concurrent.Executor;

final class ContinueWithRunnable implements Runnable {
  final ContinueWithListener owner;
  final Task task;

  ContinueWithRunnable(ContinueWithListener owner, Task task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public final void run() {
    Task nextTask;
    try {
      nextTask = (Task) ContinueWithListener.getContinuation(owner).then(task);
    } catch (ExecutionException ee) {
      if (ee.getCause() instanceof Exception) {
        ContinueWithListener.getTcs(owner).setException((Exception) ee.getCause());
      } else {
        ContinueWithListener.getTcs(owner).setException(ee);
      }
      return;
    } catch (Exception ex) {
      ContinueWithListener.getTcs(owner).setException(ex);
      return;
    }
    // A null result leaves nothing to wait on, so tcs is failed through the owner with a
    // NullPointerException.
    if (nextTask == null) {
      owner.onFailure(new NullPointerException("Continuation returned null"));
      return;
    }

    // The listeners on the returned task run on ExecutorHolder.executor, not on the executor given
    // to the owner.
    Executor executor = ExecutorHolder.executor;
    nextTask.addOnSuccessListener(executor, owner);
    nextTask.addOnFailureListener(executor, owner);
    nextTask.addOnCanceledListener(executor, owner);
  }
}
