package norterex;

class RefreshListener implements com.miratra.common.gui.ValueListener {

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
    public void onValue(final Object o) {
        handle((AbstractRefreshTask) o);
    }
}
