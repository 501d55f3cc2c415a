package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs {@link OperationHandler}s on one repository: opens a session on it, hands the handler the session, the
 * job's output and an updater writing into the given status, and closes the session when the handler is done.
 */
public class OperationOptions {

    @NotNull
    private final RepoSessionOpener opener;
    @NotNull
    private final RepoHandle repository;
    @NotNull
    private final ReviewResult result;

    public OperationOptions(@NotNull RepoSessionOpener opener, @NotNull RepoHandle repository, @NotNull ReviewResult result) {
        this.opener = opener;
        this.repository = repository;
        this.result = result;
    }

    public void run(@NotNull OperationHandler handler, @NotNull StatusInfo status) throws RepositoryException {
        RepoSession session = opener.open(repository);
        try {
            handler.run(session, result, new ChangeStatusUpdater(session.getSession(), status), ProgressCallback.NONE, new CancelFlag());
        } finally {
            session.close();
        }
    }
}
