package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a background job hands back to the GUI thread: it is applied there, over the job's window.
 * Implementations override one of the methods; the others lead to it.
 */
public interface OperationResult {

    default void apply(@NotNull ProgressMonitor monitor) {
        show(monitor);
    }

    default void show(@NotNull ProgressMonitor monitor) {
        run(monitor);
    }

    default void run(@NotNull ProgressMonitor monitor) {
        execute(monitor);
    }

    default void execute(@NotNull ProgressMonitor monitor) {
        apply(monitor);
    }
}
