package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Offers to mark a conflicting file as resolved.
 */
public interface ResolveHandler {

    /**
     * Asks whether to mark the file resolved (after it was merged); the callback runs after either answer.
     *
     * @param noAutoResolve the file was not resolved automatically
     */
    void askResolve(boolean noAutoResolve, @NotNull Runnable callback, @NotNull ProgressMonitor monitor);

    /** Asks whether to mark the file resolved once the external conflict solver started on it is done. */
    void askResolveExternal(@NotNull ProgressMonitor monitor);
}
