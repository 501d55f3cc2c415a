/*
 * Adapts a ReviewSnapshot to the FlowRepository interface that FlowOperations drives. The snapshot
 * is handed to RepositoryBase and also kept here: status queries go to its getStatus(), and most
 * operations pass straight through to its getGitOps(). Each public operation first rejects null
 * for the parameters it requires, then makes a single delegating call, so no state is kept between
 * calls beyond the snapshot. runAsyncJob differs: it wraps an Operation in a FlowTask that runs
 * against the same snapshot.
 */
package norterex;

import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;

public class FlowContext extends RepositoryBase implements FlowRepository {
    /**
     * Snapshot every call reads from; kept here as well as passed to the superclass so this class
     * can reach getStatus(), getGitOps() and getReferenceSource().
     */
    private final ReviewSnapshot repository;

    public FlowContext(ReviewSnapshot repository) {
        super(repository);
        this.repository = repository;
    }

    @Override
    public ReferenceSource getRepository() {
        // Reports the reference source of the snapshot; FlowOperations.resolveTracked hands it to
        // RemoteRefs.of to look up tracking entries.
        return repository.getReferenceSource();
    }

    @Override
    public boolean hasUncommittedChanges() throws RefreshException, GitCommandException {
        // The two boolean flags are fixed for every caller; FlowOperations.checkClean calls this
        // first and aborts when it returns true.
        return repository.getStatus().hasUncommittedChanges(true, false);
    }

    @Override
    public boolean isDetached() {
        return repository.getStatus().isDetached(true);
    }

    @Override
    public boolean isTracking() {
        // checkClean aborts when this returns false, and only asks after the uncommitted-change
        // check has passed.
        return repository.getStatus().isTracking(true);
    }

    //
    // Operations
    //

    @Override
    public void updateRemoteRef(Remote remote, TaskMonitor output, ProgressCallback callback) {
        // The digit in each null-check message is the zero-based position of the rejected
        // parameter, so remote reports "0" and callback reports "2" here.
        if (remote == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        // Fetches from the remote with an empty ref list and both flags off, reporting progress to
        // output.
        this.repository.getGitOps().fetch(remote, List.of(), false, false, output);
    }

    @Override
    public void resetBranch(Revision head, String message, boolean amend, TaskMonitor output, ProgressCallback callback) throws RepositoryException {
        // Only output is required here, so head may be null as far as this method checks;
        // FlowOperations.checkoutBranch calls it with a null message and amend off.
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        this.repository.getGitOps().checkoutBranch(head, output);
    }

    @Override
    public void commit(String message, PersonIdent author, TaskMonitor output, ProgressCallback callback) {
        // Commits with the given message and author; neither is checked for null here.
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        this.repository.getGitOps().commit(message, author, output);
    }

    @Override
    public void mergeCommit(Revision id, boolean allowFastForward, boolean fastForwardOnly, boolean squash, String message, TaskMonitor output) throws RepositoryException {
        if (id == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }

        // A fixed true is inserted between fastForwardOnly and squash in the Git call, so callers
        // cannot change that argument.
        this.repository.getGitOps().mergeCommit(id, allowFastForward, fastForwardOnly, true, squash, message, output);
    }

    @Override
    public void checkout(Revision head, TaskMonitor output) throws RepositoryException {
        if (head == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        this.repository.getGitOps().checkout(head, output);
    }

    @Override
    public void rebaseOnto(Revision id, Revision from, TaskMonitor output, ProgressCallback callback, CancelFlag cancelFlag) throws RepositoryException {
        // id is not checked and may be null; from, output, callback and cancelFlag are required,
        // and cancelFlag is passed on to the rebase call.
        if (from == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (cancelFlag == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }

        this.repository.getGitOps().rebase(id, from, output, cancelFlag);
    }

    @Override
    public void createBranch(RefName branch, Revision id, boolean keepChanges, TaskMonitor output) {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        // The branch is made by a reset of branch to id; keepChanges is passed through, and id may
        // be null as far as this method checks.
        this.repository.getGitOps().reset(branch, id, keepChanges, output);
    }

    @Override
    public void deleteBranch(RefName branch, TaskMonitor output) {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        this.repository.getGitOps().delete(branch, output);
    }

    @Override
    public void createTag(String name, Revision id, boolean rightNow, String message, TaskMonitor output) throws RepositoryException {
        if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (id == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }

        // FlowOperations.createTag calls this with rightNow set to true and the tag name taken
        // from a ref's name.
        this.repository.getGitOps().createTag(name, id, rightNow, message, output);
    }

    @Override
    public void mergeBranch(RefName b, RefName to, TaskMonitor output) throws RepositoryException {
        if (b == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (to == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        // This merge goes through RemoteRefs.mergeBranch with the whole snapshot instead of
        // through getGitOps().
        RemoteRefs.mergeBranch(b, to, output, repository);
    }

    @Override
    public void updateBranch(RefName branch, NodeId id, String message, TaskMonitor output) {
        if (branch == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (id == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        // FlowOperations.updateBranch calls this with a null message to move a branch that is not
        // checked out onto its tracking commit.
        this.repository.getGitOps().updateBranch(branch, id, message, output);
    }

    @Override
    public void mergeBranchWithMessage(RefName b, RefName into, String message, TaskMonitor output) {
        if (b == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (into == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        // A merge with a message is carried out by the link call on getGitOps().
        this.repository.getGitOps().link(b, into, message, output);
    }

    @Override
    public void runAsyncJob(Operation operation, String message, TaskMonitor output, ProgressCallback callback, OperationCallback operationCallback, ProgressMonitor monitor) throws RepositoryException {
        if (operation == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (message == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (operationCallback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }

        // The task gets this context as owner, canOverlap false and ProgressCallback.DEFAULT; when
        // it executes, FlowTask.execute runs the operation with the task's own output and
        // callback.
        FlowTask flow = new FlowTask(this, message, this.repository, output, false, ProgressCallback.DEFAULT, operationCallback, monitor, operation);
        flow.start();
    }
}
