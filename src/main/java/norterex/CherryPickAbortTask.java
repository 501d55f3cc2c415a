package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Resets a working directory stuck in a graft: a clean update to its parent, then the graft state is removed.
 */
final class CherryPickAbortTask extends AbstractCommand {

    CherryPickAbortTask(@NotNull RepoHandle repo) {
        super(repo);
    }

    @Override
    protected void execute(@NotNull RequestInfo request, @NotNull RepoSession session, @NotNull ReviewResult result,
                           @NotNull ChangeSet2 changes, @NotNull ProgressCallback callback, @NotNull CancelFlag cancel)
            throws RepositoryException {
        new CleanUpdateOperation(getRepository()).execute(request, session, result, changes, callback, cancel);
        session.createGraftCommand().removeGraftState();
    }
}
