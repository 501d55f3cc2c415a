package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A job on one repository: the queue opens a session on {@link #getRepository()} and calls {@link #execute}.
 */
public abstract class AbstractCommand {

    protected final Logger2 logger = LoggerFactory.getLogger(getClass().getName());

    @NotNull
    private final RepoHandle repository;

    protected AbstractCommand(@NotNull RepoHandle repository) {
        this.repository = repository;
    }

    @NotNull
    public RepoHandle getRepository() {
        return repository;
    }

    protected abstract void execute(@NotNull RequestInfo request, @NotNull RepoSession session,
                                    @NotNull ReviewResult result, @NotNull ChangeSet2 changes,
                                    @NotNull ProgressCallback callback, @NotNull CancelFlag cancel)
            throws RepositoryException;
}
