/*
 * Refreshes the view for a refresh task and reports, through a one-element boolean array, whether
 * the reload counts as a change. After firing an update, it resets the rapid-update count and
 * timestamp and then applies pending work. When work was applied, a next item exists and a
 * reference node was given, the flag becomes whether the reference node's index is below that
 * item's commit index.
 */
package norterex;

class ReloadCheckRunnable implements Runnable {

    final AbstractRefreshTask task;
    final boolean[] changed;
    final NodeNameHolder node;

    ReloadCheckRunnable(final AbstractRefreshTask task, final boolean[] changed, final NodeNameHolder node) {
        this.task = task;
        this.changed = changed;
        this.node = node;
    }

    @Override
    public void run() {
        if (task.isDisposed()) {
            return;
        }

        // Set to true first, so every early return below leaves the flag at true.
        changed[0] = true;

        task.fireUpdate();

        task.rapidCount = 0;
        task.lastTimeMillis = System.currentTimeMillis();

        if (!task.applyPending()) {
            return;
        }

        final ListItem addition = task.nextItem();
        if (addition == null) {
            return;
        }

        if (node == null) {
            return;
        }

        final NodeNameHolder commit = (NodeNameHolder) addition.getContent().getValue();
        changed[0] = node.getIndex() < commit.getIndex();
    }

}
