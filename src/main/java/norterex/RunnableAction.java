/*
 * A UiAction whose perform simply runs the wrapped Runnable on the calling thread.
 */
package norterex;

class RunnableAction implements UiAction {

    final AbstractRefreshTask task;
    final Runnable action;

    RunnableAction(final AbstractRefreshTask task, final Runnable action) {
        this.task = task;
        this.action = action;
    }

    @Override
    public void perform() {
        action.run();
    }
}
