package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the actions of a window's trees run with: the window's job queue and the window.
 */
public final class ActionServices {

    @NotNull
    private final OperationQueue runner;
    @NotNull
    private final ProgressMonitor monitor;

    public ActionServices(@NotNull OperationQueue runner, @NotNull ProgressMonitor monitor) {
        this.runner = runner;
        this.monitor = monitor;
    }

    @NotNull
    public OperationQueue getRunner() {
        return runner;
    }

    @NotNull
    public ProgressMonitor getMonitor() {
        return monitor;
    }
}
