/*
 * The result LogLoadTask schedules after a successful load. Applying it passes the load's changed
 * flag to the refresh task's completeRequest, unless the task has been disposed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogLoadSuccessHandler implements OperationResult {

    final boolean changed;
    final LogLoadTask loadTask;

    LogLoadSuccessHandler(final LogLoadTask loadTask, final boolean changed) {
        this.loadTask = loadTask;
        this.changed = changed;
    }

    @Override
    public void apply(@NotNull final ProgressMonitor mf) {
        // The result runs after the load has finished, and the task can be disposed in between, so
        // it is checked at apply time.
        if (loadTask.task.isDisposed()) {
            return;
        }

        loadTask.task.completeRequest(changed);
    }
}
