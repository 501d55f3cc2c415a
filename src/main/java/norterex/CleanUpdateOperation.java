/*
 * Updates the working copy to the repository's head in clean mode and then applies the default
 * filter to the result change set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Performs a clean update to HEAD.
 */
public class CleanUpdateOperation extends AbstractCommand {

    public CleanUpdateOperation(@NotNull RepoHandle repository) {
        super(repository);
    }

    @Override
    protected void execute(@NotNull RequestInfo request, @NotNull RepoSession session,
                           @NotNull ReviewResult options, @NotNull ChangeSet2 result,
                           @NotNull ProgressCallback callback, @NotNull CancelFlag cancel) throws RepositoryException {
        // requireHead supplies the commit to update to, wrapped as the update target.
        CommitTarget target = new CommitTarget(session.getSession().requireHead());
        session.createUpdateCommand().update(UpdateMode.CLEAN, target, options.getOptions(), callback, cancel);

        // The filter is applied after the update so it sees the updated state.
        result.applyFilter(request, FilterMode.DEFAULT, false);
    }
}
