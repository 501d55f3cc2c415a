package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A job of a window, run off the GUI thread (e.g. by {@link TaskRunner}): {@link #perform} does the work and
 * returns what is then applied on the GUI thread; without a window of its own the job's options' window serves.
 */
public abstract class ViewOperation implements BackgroundTask {

    protected final Logger2 logger = LoggerFactory.getLogger("norterex.operation");

    @NotNull
    private final ViewOptions options;

    protected ViewOperation(@NotNull ViewOptions options) {
        this.options = options;
    }

    @Nullable
    protected abstract OperationResult perform(@NotNull ProgressCallback progress, @NotNull CancelFlag cancelFlag, @NotNull ProgressMonitor monitor);

    @Nullable
    @Override
    public final OperationResult run(@NotNull ProgressCallback callback, @NotNull CancelFlag cancelFlag, @Nullable ProgressMonitor monitor) {
        return perform(callback, cancelFlag, monitor != null ? monitor : options.getWindow());
    }
}
