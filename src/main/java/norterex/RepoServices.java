package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * What the jobs of a log window use: the repositories it may show, by handle, and the executor its views
 * load in the background with.
 */
public final class RepoServices {

    @NotNull
    private final Map<RepoHandle, RepositoryEntry> repositories;
    @NotNull
    private final ExecutorConfig executor;

    public RepoServices(@NotNull Map<RepoHandle, RepositoryEntry> repositories, @NotNull ExecutorConfig executor) {
        this.repositories = repositories;
        this.executor = executor;
    }

    @NotNull
    public Map<RepoHandle, RepositoryEntry> getRepoSessions() {
        return repositories;
    }

    @NotNull
    public ExecutorConfig getTreeModel() {
        return executor;
    }
}
