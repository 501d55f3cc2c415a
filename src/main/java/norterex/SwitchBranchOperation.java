/*
 * Updates the working copy to a named branch, in clean mode when local changes are to be discarded
 * and in check mode otherwise.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SwitchBranchOperation extends AbstractCommand {
    private final BookmarkName revision;
    private final boolean clean;

    public SwitchBranchOperation(@NotNull RepoHandle repository, @NotNull BookmarkName revision, boolean clean) {
        super(repository);
        this.revision = revision;
        this.clean = clean;
    }

    @Override
    protected void execute(@NotNull RequestInfo request, @NotNull RepoSession session, @NotNull ReviewResult review,
                           @NotNull ChangeSet2 result, @NotNull ProgressCallback report, @NotNull CancelFlag cancel) {
        // The branch name itself serves as the update target, e.g. clean=false with branch
        // "stable" updates to "stable" in CHECK mode.
        session.createUpdateCommand().update(clean ? UpdateMode.CLEAN : UpdateMode.CHECK, revision,
                review.getOptions(), report, cancel);
    }
}
