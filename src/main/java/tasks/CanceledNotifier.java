/*
 * Calls the registered cancel listener while holding the callbacks' lock, and does nothing if no
 * listener is set when it runs.
 */
package tasks;

final class CanceledNotifier implements Runnable {
  final CanceledCallbacks callbacks;

  CanceledNotifier(CanceledCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  @Override
  public final void run() {
    synchronized (CanceledCallbacks.lock(callbacks)) {
      if (CanceledCallbacks.listener(callbacks) != null) {
        CanceledCallbacks.listener(callbacks).onCanceled();
      }
    }
  }
}
