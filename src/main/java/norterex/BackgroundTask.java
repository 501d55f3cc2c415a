package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A job run off the GUI thread with a cancel flag; what it returns is applied on the GUI thread.
 * Implementations override one of the run methods; the others lead to it.
 */
public interface BackgroundTask {

    /**
     * The job's name, used for its thread and in logs.
     */
    default String getName() {
        return getClass().getSimpleName();
    }

    @Nullable
    default OperationResult run(@NotNull ProgressCallback callback, @NotNull CancelFlag cancelFlag, @Nullable ProgressMonitor monitor) {
        return execute(callback, cancelFlag);
    }

    @Nullable
    default OperationResult execute(@NotNull ProgressCallback callback, @NotNull CancelFlag cancelFlag) {
        execute(cancelFlag);
        return null;
    }

    default void execute(@NotNull CancelFlag cancelFlag) {
        load(cancelFlag);
    }

    default void load(@NotNull CancelFlag cancelFlag) {
        run(ProgressCallback.NONE, cancelFlag, null);
    }
}
