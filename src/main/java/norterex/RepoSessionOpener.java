package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a {@link RepoSession} on a repository: its root, the hg executor and the provider of repositories.
 * The commands write their temporary files (messages, path lists) into the .hg directory.
 */
public class RepoSessionOpener implements RepositoryFactory {

    @NotNull
    private final HgExecutor executor;
    @NotNull
    private final RepositoryProvider provider;

    public RepoSessionOpener(@NotNull HgExecutor executor, @NotNull RepositoryProvider provider) {
        this.executor = executor;
        this.provider = provider;
    }

    @Override
    public RepoSession open(RepoHandle repoHandle) {
        return open(repoHandle, 0);
    }

    @Override
    public RepoSession open(RepoHandle repoHandle, int priority) {
        return new RepoSession(repoHandle, new RepositoryLocation(executor, MercurialRepository.getHgDir(repoHandle.getRoot()), provider), priority);
    }
}
