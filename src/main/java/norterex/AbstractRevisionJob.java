package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A push job on the repository of the selections it was started for: the queue runs {@link #runPushJob} on a session
 * of that repository.
 */
public abstract class AbstractRevisionJob extends AbstractCommand {

    protected AbstractRevisionJob(@NotNull Set<PushSelection> selectionSet) {
        super(selectionSet.iterator().next().getRepository());
    }

    @Override
    protected final void execute(@NotNull RequestInfo request, @NotNull RepoSession session, @NotNull ReviewResult result,
                                 @NotNull ChangeSet2 changes, @NotNull ProgressCallback callback, @NotNull CancelFlag cancel)
            throws RepositoryException {
        runPushJob(request, session, result, changes, callback, cancel);
    }

    protected abstract void runPushJob(@NotNull RequestInfo request, @NotNull RepoSession repoSession, @NotNull ReviewResult result,
                                       @NotNull ChangeSet2 changeSet, @NotNull ProgressCallback progress, @NotNull CancelFlag cancelFlag)
            throws RepositoryException;
}
