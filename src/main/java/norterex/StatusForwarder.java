/*
 * Passes each status message from a fetcher to the cache that owns the task, which stores it and
 * notifies its change listeners.
 */
package norterex;

class StatusForwarder implements StatusCallback {
    final CommentsLoadTask task;

    StatusForwarder(CommentsLoadTask task) {
        this.task = task;
    }

    @Override
    public void onStatus(String status) {
        task.owner.setStatusText(status);
    }
}
