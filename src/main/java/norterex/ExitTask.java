package norterex;

import com.miratra.q.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

/**
 * The start-up's last task: from now on the program ends with its last window; if start-up left no
 * window open, it ends now.
 */
final class ExitTask implements Runnable {

    private final AbstractApplication application;

    ExitTask(@NotNull AbstractApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        GuiThread.syncExec(() -> application.getTrayIconHandle().exitWithLastWindow());
    }
}
