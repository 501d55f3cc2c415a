/*
 * A Handle whose fire restarts the refresh task, but only when the task is complete and its
 * request count has not passed its minimum request.
 */
package norterex;

class DelayedFlushTask implements Handle {

    final AbstractRefreshTask task;

    DelayedFlushTask(final AbstractRefreshTask task) {
        this.task = task;
    }

    @Override
    public void fire() {
        synchronized (this) {
            if (!task.isComplete() || task.requestCount > task.minimumRequest) {
                return;
            }
        }

        task.restart();
    }
}
