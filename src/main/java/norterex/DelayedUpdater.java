package norterex;

import com.miratra.q.gui.GuiThread;

/**
 * Runs {@link #refreshTree()} in the GUI thread a delay after {@link #schedule()} is called (from any thread);
 * calls while one is pending either restart the delay or join the pending one.
 */
public abstract class DelayedUpdater {

    private final int delay;
    private final boolean restart;
    private final Runnable update = this::update;
    private boolean pending;

    /**
     * @param delay   milliseconds between the call of {@link #schedule()} and the update
     * @param restart whether a call while an update is pending starts the delay again
     */
    protected DelayedUpdater(int delay, boolean restart) {
        this.delay = delay;
        this.restart = restart;
    }

    protected abstract void refreshTree();

    protected final void schedule() {
        GuiThread.syncExec(() -> {
            if (restart || !pending) {
                pending = true;
                GuiThread.getDisplay().timerExec(delay, update);
            }
        });
    }

    private void update() {
        pending = false;
        refreshTree();
    }
}
