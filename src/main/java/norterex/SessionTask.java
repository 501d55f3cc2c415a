package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A task run in the background on a session; what it returns is applied in the GUI thread.
 */
public interface SessionTask<S> {

    @Nullable
    OperationResult execute(@NotNull S session, @NotNull ProgressCallback callback, @NotNull CancelFlag cancelFlag,
                            @NotNull ProgressMonitor progressContext);
}
