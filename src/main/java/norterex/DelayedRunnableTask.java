/*
 * Whenever DelayedJob calls execute, this job runs the wrapped Runnable on that thread. The
 * millisecond delay and the autostart flag go unchanged to the DelayedJob constructor.
 */
package norterex;

class DelayedRunnableTask extends DelayedJob {

    final AbstractRefreshTask task;
    final Runnable runnable;

    DelayedRunnableTask(
            final AbstractRefreshTask task,
            final int millis,
            final boolean autostart,
            final Runnable runnable
    ) {
        super(millis, autostart);
        this.task = task;
        this.runnable = runnable;
    }

    @Override
    protected void execute() {
        runnable.run();
    }
}
