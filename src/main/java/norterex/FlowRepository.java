/*
 * Repository actions the flow classes call through their context: status queries, branch creation,
 * deletion and update, checkout, merge, rebase, commit, tagging and running an Operation as an
 * async job. FeatureFinish, HotfixFinish and BranchSynchronizer order these calls themselves. This
 * interface supplies the individual steps.
 */
package norterex;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

public interface FlowRepository extends RepositoryAccess {

    public ReferenceSource getRepository();


    public boolean hasUncommittedChanges() throws RefreshException, GitCommandException;


    public boolean isDetached();


    public boolean isTracking();


    public void updateRemoteRef( final Remote checkRemote, final TaskMonitor monitor, final ProgressCallback progress );


    public void resetBranch(
            @NotNull final Revision _currentBranch, final String _message, final boolean _amend,
            @NotNull final TaskMonitor _monitor, @NotNull final ProgressCallback _progress
    ) throws RepositoryException;


    public void commit(
            final String _message, final PersonIdent _details, @NotNull final TaskMonitor _monitor,
            @NotNull final ProgressCallback _progress
    );


    /**
     * Callers combine the flags: a normal merge passes (true, false, false), a squash (false,
     * false, true), and merging develop into a feature (true, true, false).
     */
    public void mergeCommit(
            @NotNull final Revision _sourceCommit, final boolean _allowFastForward, final boolean _ffOnly,
            final boolean _squash, final String _message, @NotNull final TaskMonitor _monitor
    ) throws RepositoryException;


    public void checkout(
            @NotNull final Revision _branchOrCommit, @NotNull final TaskMonitor _monitor
    ) throws RepositoryException;


    public void rebaseOnto(
            @NotNull final Revision _branchOrCommit,
            @NotNull final Revision _onto,
            @NotNull final TaskMonitor _monitor,
            @NotNull final ProgressCallback progress,
            @NotNull final CancelFlag cancel
    ) throws RepositoryException;


    /**
     * The start revision carries no NotNull annotation; BranchSynchronizer passes null when no
     * remote held both branches.
     */
    public void createBranch(
            @NotNull final RefName _branch, final Revision _resetToCommit, final boolean _keepWT,
            @NotNull final TaskMonitor _monitor
    );


    public void deleteBranch( @NotNull final RefName _branch, @NotNull final TaskMonitor _monitor );


    public void createTag(
            @NotNull final String _id, @NotNull final Revision _commit, final boolean _force,
            @NotNull final String _message, @NotNull final TaskMonitor _monitor
    ) throws RepositoryException;


    /**
     * BranchSynchronizer calls this with the local branch first and the remote branch to merge
     * second.
     */
    void mergeBranch( RefName featureBranch, RefName develop, TaskMonitor monitor ) throws RepositoryException;


    void updateBranch( final RefName name, final NodeId commit, String mergeWith, TaskMonitor monitor );


    void mergeBranchWithMessage( RefName branch, RefName mergeWith, String message, TaskMonitor monitor );


    /**
     * FeatureFinish calls this only when both the options and the progress monitor are non-null.
     */
    public void runAsyncJob(
            final Operation jobCallback, final String title, @NotNull final TaskMonitor _monitor,
            final ProgressCallback _progress, final OperationCallback asyncJobOptions, final ProgressMonitor
            asyncJobProgress
    ) throws RepositoryException;
}
