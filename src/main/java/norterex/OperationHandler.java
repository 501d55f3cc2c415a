package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A job on the files of one repository, run by {@link OperationOptions} on a session it opened.
 */
public interface OperationHandler {

    void run(@NotNull RepoSession session, @NotNull ReviewResult result, @NotNull ChangeStatusUpdater updater,
             @NotNull ProgressCallback progress, @NotNull CancelFlag cancel) throws RepositoryException;
}
