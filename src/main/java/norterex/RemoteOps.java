package norterex;

import java.util.Collections;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Changes of a snapshot's repository that reach its remotes: pushes, branches set to the integrated commit and
 * branches deleted on a remote (done by the snapshot's {@link GitOps}, reporting to the job's output).
 */
public final class RemoteOps {

    @NotNull
    private final ReviewSnapshot snapshot;

    RemoteOps(@NotNull ReviewSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * Pushes the current branch to the branch it tracks ({@code branch.<name>.remote} and {@code .merge}); a branch
     * that tracks none is not pushed.
     *
     * @param message what the push is reported as
     * @param remote  the remote to push to; null: the one the branch tracks
     */
    public void push(@NotNull String message, boolean force, boolean tags, boolean setUpstream, boolean dryRun, @Nullable Remote remote,
                     @NotNull Workspace workspace, @NotNull ProgressCallback callback) {
        RepositoryContext context = snapshot.getContext();
        RefName branch = context.getCurrentBranch();
        RefEntry tracked = branch != null ? RemoteRefs.of(context, snapshot.getReferenceSource()).lookup(branch) : null;
        Remote target = remote != null ? remote : tracked != null ? tracked.getRef().getRemote() : null;
        if (branch == null || target == null) {
            callback.setMessage("Not pushed: " + (branch == null ? "HEAD is detached." : "'" + branch.getName() + "' tracks no remote branch."));
            return;
        }
        String remoteBranch = tracked != null && target.equals(tracked.getRef().getRemote()) ? tracked.getRef().getName() : branch.getName();
        RefSpec spec = new RefSpec(branch.getFullName() + ":" + Constants.R_HEADS + remoteBranch).setForceUpdate(force);
        callback.setMessage(message);
        TaskMonitor monitor = TaskRunner.monitorOf(workspace);
        if (snapshot.getGitOps().push(target, tags ? java.util.List.of(spec, new RefSpec("refs/tags/*:refs/tags/*")) : Collections.singletonList(spec), dryRun, monitor)) {
            throw new RepositoryException("The push to '" + target + "' was refused.");
        }
        if (setUpstream && tracked == null) {
            RemoteRefs.mergeBranch(branch, RefName.ofRemote(target.getName(), remoteBranch), monitor, snapshot);
        }
    }

    /**
     * Sets {@code ref} to the commit HEAD is on: a local branch here, a remote-tracking branch's branch on its remote
     * (by a push).
     */
    public void update(@NotNull RefName ref, @NotNull Workspace workspace) {
        NodeId head = Assert.notNull(snapshot.getContext().getHeadCommit());
        TaskMonitor monitor = TaskRunner.monitorOf(workspace);
        if (!ref.isRemote()) {
            snapshot.getGitOps().updateBranch(ref, head, "integrate: " + ref.getShortName(), monitor);
            return;
        }
        RefSpec spec = new RefSpec(head.getHash() + ":" + Constants.R_HEADS + ref.getName());
        if (snapshot.getGitOps().push(Assert.notNull(ref.getRemote()), Collections.singletonList(spec), false, monitor)) {
            throw new RepositoryException("The push of '" + ref.getName() + "' to '" + ref.getRemoteName() + "' was refused.");
        }
        snapshot.getGitOps().updateBranch(ref, head, "integrate: " + ref.getShortName(), monitor);
    }

    /**
     * Sets the ref here to the commit (creates it if need be).
     *
     * @param expected the commit the ref must be on now; null: any
     */
    public void update(@NotNull RefName ref, @NotNull NodeId id, @Nullable NodeId expected, @NotNull ChangeFlag user) {
        snapshot.getGitOps().update(ref, id, expected, user);
    }

    /** Deletes the branch {@code branch} on {@code remote}, and its remote-tracking branch here. */
    public void graftRevision(@NotNull Remote remote, @NotNull String branch, @NotNull Workspace workspace, @NotNull ProgressCallback callback) {
        TaskMonitor monitor = TaskRunner.monitorOf(workspace);
        RefSpec spec = new RefSpec(":" + Constants.R_HEADS + branch);
        if (snapshot.getGitOps().push(remote, Collections.singletonList(spec), false, monitor)) {
            throw new RepositoryException("The deletion of '" + branch + "' on '" + remote + "' was refused.");
        }
        RefName tracking = RefName.ofRemote(remote.getName(), branch);
        if (snapshot.getContext().findRef(tracking) != null) {
            snapshot.getGitOps().delete(tracking, monitor);
        }
        callback.setMessage("Deleted '" + branch + "' on '" + remote + "'.");
    }
}
