package norterex;

import com.miratra.q.gui.GuiThread;

/**
 * Runs {@link #execute()} in the GUI thread a given delay after {@link #schedule()};
 * calls to {@link #schedule()} while a run is pending join that run.
 */
abstract class DelayedJob {

    private final int millis;
    private final Runnable timer = this::fire;
    private boolean scheduled;

    protected DelayedJob(int millis, boolean autostart) {
        this.millis = millis;
        if (autostart) {
            schedule();
        }
    }

    public final void schedule() {
        synchronized (this) {
            if (scheduled) {
                return;
            }
            scheduled = true;
        }
        GuiThread.timerExec(millis, timer);
    }

    private void fire() {
        synchronized (this) {
            scheduled = false;
        }
        execute();
    }

    protected abstract void execute();
}
