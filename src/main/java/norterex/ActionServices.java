package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the actions of a window run with: the window's job queue and the window.
 */
public final class ActionServices implements RevisionSource {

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
    @Override
    public OperationQueue getTarget() {
        return runner;
    }

    @NotNull
    @Override
    public ProgressMonitor getMonitor() {
        return monitor;
    }
}
