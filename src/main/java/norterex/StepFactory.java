package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Starts a job on the review records {@code T} names: reads what the job needs and hands back its next step.
 */
public interface StepFactory<T> {

    @NotNull
    Step start(@NotNull T handle, @NotNull LocalStorage localStorage, @NotNull IoManager ioManager, @NotNull ProgressMonitor monitor);
}
