package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How the target branch is made ready before a pull request is integrated into it (checked out, created or
 * fast-forwarded first), as {@link IntegratePullRequestOperation#integrate} found it.
 */
interface IntegrateResultFields {

    void prepare(@NotNull Workspace workspace, @NotNull ReviewSnapshot snapshot, @NotNull CancelFlag cancelFlag) throws RepositoryException;
}
