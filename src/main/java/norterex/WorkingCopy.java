package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The working tree and the refs of a snapshot's repository as review jobs change them: checkout, merge, ref
 * updates (done by the snapshot's {@link GitOps}, reporting to the job's output).
 */
public final class WorkingCopy {

    @NotNull
    private final ReviewSnapshot snapshot;

    WorkingCopy(@NotNull ReviewSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * Switches to {@code branch}.
     *
     * @param start null: the branch exists; else it is created (or moved) there first
     * @param force whether uncommitted changes are discarded (else they must not be in the way)
     * @param track with {@code start}: the branch tracks it
     */
    public void checkoutBranch(@NotNull RefName branch, @Nullable RefName start, boolean force, boolean track, @NotNull Workspace workspace,
                               @NotNull ProgressCallback callback) {
        TaskMonitor monitor = TaskRunner.monitorOf(workspace);
        GitOps git = snapshot.getGitOps();
        if (start != null) {
            git.reset(branch, start, !force, monitor);
            if (track) {
                RemoteRefs.mergeBranch(branch, start, monitor, snapshot);
            }
        }
        if (force && branch.equals(snapshot.getContext().getCurrentBranch())) {
            git.reset(branch, null, false, monitor);
        }
        git.checkoutBranch(branch, monitor);
        callback.setMessage("On branch '" + branch.getName() + "'.");
    }

    /**
     * Merges {@code revision} into the current branch.
     *
     * @param commit      whether the merge is committed (else left in the index)
     * @param squash      whether only the changes are merged, not the history
     * @param checkClean  whether uncommitted changes refuse the merge
     * @param fastForward whether the branch may just move on to {@code revision} when it is behind it
     * @param message     the merge commit's message
     */
    public void update(@NotNull RefName revision, boolean commit, boolean squash, boolean checkClean, boolean fastForward, @Nullable String message,
                       @NotNull Workspace workspace) {
        if (checkClean && snapshot.getStatus().hasUncommittedChanges(true, false)) {
            throw new RepositoryException("There are uncommitted changes.", "Commit or discard them before merging '" + revision.getName() + "'.");
        }
        snapshot.getGitOps().mergeCommit(revision, fastForward, false, commit, squash, message, TaskRunner.monitorOf(workspace));
    }

    /** Sets the ref {@code ref} to the commit {@code id}, with {@code message} in its log (null: the job's). */
    public void update(@NotNull RefName ref, @NotNull NodeId id, @Nullable String message, @NotNull Workspace workspace) {
        snapshot.getGitOps().updateBranch(ref, id, message != null ? message : "integrate: " + ref.getShortName(), TaskRunner.monitorOf(workspace));
    }

    /** Makes the symbolic ref {@code symbolic} (HEAD) point at {@code target}. */
    public void update(@NotNull RefName symbolic, @NotNull RefName target, @Nullable String message, @NotNull Workspace workspace) {
        snapshot.getGitOps().link(symbolic, target, message != null ? message : "integrate: moving to " + target.getShortName(), TaskRunner.monitorOf(workspace));
    }
}
