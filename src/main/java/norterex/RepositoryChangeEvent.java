package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A window shows its repository anew (it opened or refreshed it).
 */
public final class RepositoryChangeEvent {

    @NotNull
    private final RepoHandle repository;

    public RepositoryChangeEvent(@NotNull RepoHandle repository) {
        this.repository = repository;
    }

    @NotNull
    public RepoHandle getRepository() {
        return repository;
    }
}
