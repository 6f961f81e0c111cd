/*
 * Hands the finished task to the registered completion listener under the callbacks' lock; if no
 * listener is set when this runs, nothing is called.
 */
package tasks;

final class CompleteNotifier implements Runnable {
  final CompleteCallbacks callbacks;
  final Task task;

  CompleteNotifier(CompleteCallbacks callbacks, Task task) {
    this.callbacks = callbacks;
    this.task = task;
  }

  @Override
  public final void run() {
    synchronized (CompleteCallbacks.lock(callbacks)) {
      if (CompleteCallbacks.listener(callbacks) != null) {
        CompleteCallbacks.listener(callbacks).onComplete(task);
      }
    }
  }
}
