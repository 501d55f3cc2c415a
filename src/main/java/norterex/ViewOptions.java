package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.GuiThread;

/**
 * Where the background jobs of a window hand their results: each result is applied on the GUI thread over
 * the window.
 */
public final class ViewOptions {

    @NotNull
    private final ProgressMonitor window;

    public ViewOptions(@NotNull ProgressMonitor window) {
        this.window = window;
    }

    @NotNull
    ProgressMonitor getWindow() {
        return window;
    }

    public void schedule(@NotNull OperationResult result) {
        GuiThread.asyncExec(() -> {
            // a window closed meanwhile has nothing to show the result in
            if (window.getShell() == null || !window.getShell().isDisposed()) {
                result.apply(window);
            }
        });
    }

    public void post(@NotNull OperationResult result) {
        schedule(result);
    }
}
