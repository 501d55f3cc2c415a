package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the jobs of a window run under: the name they are shown under and where hg's output goes; in a window on a Git
 * repository also its queue of Git jobs and the window they report to.
 */
public final class JobContext {

    @NotNull
    private final String name;
    @NotNull
    private final HgEventHandler output;

    @Nullable
    private final TaskRunner runner;
    @Nullable
    private final ProgressListener progress;

    public JobContext(@NotNull String name, @NotNull HgEventHandler output) {
        this(name, output, null, null);
    }

    public JobContext(@NotNull String name, @NotNull HgEventHandler output, @Nullable TaskRunner runner, @Nullable ProgressListener progress) {
        this.name = name;
        this.output = output;
        this.runner = runner;
        this.progress = progress;
    }

    /** The window's queue of Git jobs. */
    @NotNull
    public TaskRunner getRunner() {
        if (runner == null) {
            throw new IllegalStateException(name + " has no queue of Git jobs");
        }
        return runner;
    }

    /** The window, as a queued job's dialogs take it: {@link TaskRunner#createMonitor()}. */
    @NotNull
    public ProgressMonitor createMonitor() {
        return getRunner().createMonitor();
    }

    /** The window's queue of Git jobs: {@link #getRunner()}. */
    @NotNull
    public TaskRunner getJobQueue() {
        return getRunner();
    }

    /** The window the jobs' dialogs and errors are shown over. */
    @NotNull
    public ProgressListener getProgress() {
        if (progress == null) {
            throw new IllegalStateException(name + " has no window");
        }
        return progress;
    }

    /** The name the operations of this context run under. */
    @NotNull
    public String getOperationOptions() {
        return name;
    }

    /** Receives the output of the hg commands the jobs run. */
    @NotNull
    public HgEventHandler getOptions() {
        return output;
    }
}
