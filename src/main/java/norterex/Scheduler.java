package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.GuiThread;

/**
 * Runs a task on the GUI thread every few seconds while a {@link ListControl} lives.
 */
final class Scheduler {

    /**
     * Only a static helper; it is never instantiated.
     */
    private Scheduler() {
    }

    public static void schedule(@NotNull ListControl view, int seconds, @NotNull Runnable task) {
        GuiThread.timerExec(seconds * 1000, new Runnable() {
            @Override
            public void run() {
                // Checked before each run: once the view is disposed, the task doesn't run and
                // isn't scheduled again.
                if (view.isDisposed()) {
                    return;
                }
                task.run();
                // Scheduled after the task returns, so the next run is counted from the end of
                // this one.
                GuiThread.timerExec(seconds * 1000, this);
            }
        });
    }
}
