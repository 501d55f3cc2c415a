/*
 * Rewrites a label to the title followed by a detail in parentheses. The detail is the status
 * message while operations are pending and a message exists, otherwise the view's item count. With
 * nothing pending and 42 items, the label reads as the title followed by (42). Nothing happens
 * once the view is disposed.
 */
package norterex;

class StatusTextUpdater implements Runnable {

    final AbstractRefreshTask task;
    final ListView view;
    final com.miratra.common.gui.TextLabel label;

    StatusTextUpdater(
            final AbstractRefreshTask task,
            final ListView view,
            final com.miratra.common.gui.TextLabel label
    ) {
        this.task = task;
        this.view = view;
        this.label = label;
    }

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }

        final int pendingCount;
        final String statusMessage;
        // Both fields are read under the task's lock, so the count and the message come from the
        // same update.
        synchronized (task) {
            pendingCount = task.pendingCount;
            statusMessage = task.statusMessage;
        }

        final StringBuilder text = new StringBuilder();
        text.append(Labels.getTitle());
        text.append(" (");
        if (pendingCount > 0 && statusMessage != null) {
            text.append(statusMessage);
        } else {
            text.append(view.getItems().size());
        }
        text.append(")");

        label.setText(text.toString());
    }
}
