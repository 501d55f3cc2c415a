/*
 * A listener that schedules the given DelayedJob on every event. The event object is cast to
 * AbstractRefreshTask but not otherwise used.
 */
package norterex;

class RefreshListener implements com.miratra.q.gui.Listener<Object> {

    final AbstractRefreshTask task;
    final DelayedJob queue;

    RefreshListener(final AbstractRefreshTask task, final DelayedJob queue) {
        this.task = task;
        this.queue = queue;
    }

    public void handle(final AbstractRefreshTask source) {
        queue.schedule();
    }

    @Override
    public void onEvent(final Object o) {
        handle((AbstractRefreshTask) o);
    }
}
