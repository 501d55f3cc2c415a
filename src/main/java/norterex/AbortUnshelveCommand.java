package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Aborts an interrupted unshelve: the working directory returns to where it was before, the shelf stays.
 */
final class AbortUnshelveCommand extends AbstractCommand {

    AbortUnshelveCommand(@NotNull RepoHandle repo) {
        super(repo);
    }

    @Override
    protected void execute(@NotNull RequestInfo request, @NotNull RepoSession session, @NotNull ReviewResult result,
                           @NotNull ChangeSet2 changes, @NotNull ProgressCallback callback, @NotNull CancelFlag cancel) {
        session.createShelveCommand().abortUnshelve(result.getOptions());
        changes.applyFilter(request, FilterMode.DEFAULT, false);
    }
}
