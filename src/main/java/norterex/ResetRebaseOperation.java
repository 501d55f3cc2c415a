package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Resets a working directory stuck in a rebase: aborts the rebase.
 */
final class ResetRebaseOperation extends AbstractCommand {

    ResetRebaseOperation(@NotNull RepoHandle repo) {
        super(repo);
    }

    @Override
    protected void execute(@NotNull RequestInfo request, @NotNull RepoSession session, @NotNull ReviewResult result,
                           @NotNull ChangeSet2 changes, @NotNull ProgressCallback callback, @NotNull CancelFlag cancel) {
        session.createRebaseCommand().abortRebase(result.getOptions());
        changes.applyFilter(request, FilterMode.DEFAULT, false);
    }
}
