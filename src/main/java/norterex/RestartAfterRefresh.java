/*
 * Completes the task's current request as changed, then applies pending work unless the captured
 * request is still queued.
 */
package norterex;

class RestartAfterRefresh implements Runnable {

    final AbstractRefreshTask task;
    final Request request;

    RestartAfterRefresh(final AbstractRefreshTask task, final Request request) {
        this.task = task;
        this.request = request;
    }

    @Override
    public void run() {
        task.completeRequest(true);

        if (!request.isQueued()) {
            task.applyPending();
        }
    }
}
