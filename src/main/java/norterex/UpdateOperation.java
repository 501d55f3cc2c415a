/*
 * Runs an update of the working copy to a chosen commit and picks the update mode from the discard
 * flag and the target's branch. Clean wins. Otherwise, a target on a different branch than the
 * working copy gives CHECK, and a target on the same branch gives MERGE_WITH_LOCAL_CHANGES.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class UpdateOperation extends AbstractCommand {
    private final NodeId commitId;
    private final boolean clean;

    public UpdateOperation(@NotNull RepoHandle repository, @NotNull UpdateTarget target, boolean clean) {
        super(repository);
        // Only the commit id is kept; the UpdateTarget itself is not stored.
        this.commitId = target.getCommitId();
        this.clean = clean;
    }

    @Override
    protected void execute(@NotNull RequestInfo request,
                           @NotNull RepoSession session,
                           @NotNull ReviewResult review,
                           @NotNull ChangeSet2 result,
                           @NotNull ProgressCallback callback,
                           @NotNull CancelFlag cancel) {
        Log.info("Update " + request + " (commitId=" + commitId + ";clean=" + clean + ")");

        CommitTarget target = new CommitTarget(this.commitId);
        // Computed even when clean is set, although the mode then ignores it.
        final boolean differsFromWorkingCopy = differsFromWorkingCopy(commitId, session);
        UpdateMode mode;
        // Example: working copy on "default", target commit on "stable", clean=false gives CHECK;
        // the same branch would merge local changes instead.
        if (this.clean) {
            mode = UpdateMode.CLEAN;
        } else if (differsFromWorkingCopy) {
            mode = UpdateMode.CHECK;
        } else {
            mode = UpdateMode.MERGE_WITH_LOCAL_CHANGES;
        }
        final OutputHandler options = review.getOptions();
        session.createUpdateCommand().update(mode, target, options, callback, cancel);
    }

    /**
     * Compares the working copy's current branch with the branch recorded for the target commit,
     * found through its revision index.
     */
    private static boolean differsFromWorkingCopy(@NotNull NodeId commitId, @NotNull RepoSession session) {
        MercurialRepository repository = session.getSession();
        BookmarkName branch = repository.getBranch();
        ChangesetInfo cache = repository.getChangesetInfo(repository.getRevisionIndex(commitId));
        // Equality.equal is used for the comparison instead of calling equals on branch.
        return !Equality.equal(branch, cache.getBranch());
    }
}
