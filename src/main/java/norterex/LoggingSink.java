/*
 * Fans each status message out to two receivers: first the refresh task's own callback, then the
 * delegate given at construction.
 */
package norterex;

class LoggingSink implements StatusCallback {

    final AbstractRefreshTask task;
    final StatusCallback delegate;

    LoggingSink(final AbstractRefreshTask task, final StatusCallback delegate) {
        this.task = task;
        this.delegate = delegate;
    }

    @Override
    public void onStatus(final String message) {
        task.callback.onStatus(message);
        delegate.onStatus(message);
    }
}
