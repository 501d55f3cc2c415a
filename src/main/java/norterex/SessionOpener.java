package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a session on a repository for a job that runs over a window (the monitor).
 */
public interface SessionOpener {

    @NotNull
    RepoSession open(@NotNull RepoHandle repository, int priority, @NotNull ProgressMonitor monitor);
}
