/*
 * Counts one more pending operation, clears the status message under the task's lock (the lock
 * StatusTextUpdater reads under), updates the model's busy state and notifies update listeners.
 * Nothing happens once the control is disposed.
 */
package norterex;

class ReloadRunnable2 implements Runnable {

    final AbstractRefreshTask task;

    ReloadRunnable2(final AbstractRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.model.getControl().isDisposed()) {
            return;
        }

        final boolean busy;
        synchronized (task) {
            task.pendingCount++;
            busy = task.pendingCount > 0;
            task.statusMessage = null;
        }

        task.model.setBusy(busy);

        task.updateListeners.fire(task);
    }
}
