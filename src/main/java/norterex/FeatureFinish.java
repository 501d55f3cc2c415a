/*
 * Starts feature branches from develop and finishes them by merge, squash or rebase.
 * finishFeatureMerge and finishFeatureRebase both go through finishFeatureCore, which checks the
 * feature prefix and resumes a finish that a merge conflict stopped. It then updates both
 * branches, brings the feature into develop and calls cleanUpAfterFinish. A conflict is recorded
 * in the .gitflow/MERGE_BASE file as the develop name and the feature name. A later finish reads
 * that file to see whether the conflict was resolved, and stoppedFeature reads it to report the
 * stopped feature. finishFeatureRebaseWithJob takes its own path through cleanUpAfterRebase,
 * optionally inside an async job.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;

public class FeatureFinish extends FlowOperations {

    /**
     * Returns the display name without the feature prefix. Example: prefix "feature/" and
     * "feature/login" give "login"; a name lacking the prefix comes back unchanged.
     */
    public static String stripBranchPrefix( @NotNull final RefName _branch, @NotNull final GitFlowConfig _gitFlowConfig ) {
        final String branch = _branch.getDisplayName();
        final String featurePrefix = _gitFlowConfig.getFeaturePrefix();
        if ( !branch.startsWith( featurePrefix ) ) return branch;
        return branch.substring( featurePrefix.length() );
    }


    public FeatureFinish( @NotNull final GitFlowConfig _gitFlowConfig, @NotNull final FlowRepository _context ) {
        super( _gitFlowConfig, _context );
    }


    /**
     * Existing feature names as listed by the inherited listNames under the feature prefix.
     */
    public Set featureBranches() {
        final String featurePrefix = config.getFeaturePrefix();
        return listNames( featurePrefix, false );
    }


    /**
     * Asks uniqueName for a name based on "Feature" that differs from every existing feature
     * branch.
     */
    public String suggestFeatureName() {
        return uniqueName( "Feature", featureBranches() );
    }


    /**
     * Example: prefix "feature/" and name "login" give branch feature/login; requireNewBranch
     * rejects a name that is already taken.
     */
    public RefName startFeature(
            @NotNull final String featureName, @NotNull final ChangeSet2 _changeSet, @NotNull final TaskMonitor _monitor
    ) throws RepositoryException  {
        // Example:
        // devBranch='develop'
        // git checkout -b myfeature develop

        final RefName offspring = requireNewBranch( RefName.branch( config.getFeaturePrefix() + featureName ) );
        // The new branch starts at the configured develop branch, not at the current HEAD.
        context.createBranch( offspring, config.getDevelopBranch(), false, _monitor );

        // Checkout comes after creation so the working tree moves onto the new feature branch.
        checkoutBranch( offspring, _changeSet, _monitor );

        return offspring;
    }


    public void finishFeatureMerge(
            @NotNull final RefName _featureBranch,
            final String _commitMessage,
            final boolean _squash,
            final boolean _deleteBranch,
            final boolean _pushAfterFinish,
            @NotNull final FastForwardPolicy _fastForwardPolicy,
            @NotNull final ChangeSet2 _changeSet,
            @NotNull final TaskMonitor _monitor
    ) throws RepositoryException {
        // A squash needs a commit message; finishFeatureCore asserts this before doing anything.
        final FinishStrategy strategy = _squash ? FinishStrategy.SQUASH : FinishStrategy.MERGE;
        finishFeatureCore(
                _featureBranch, _commitMessage, strategy, _deleteBranch, _pushAfterFinish, _fastForwardPolicy, _changeSet, _monitor
        );
    }


    public void finishFeatureRebase(
            @NotNull final RefName _featureBranch,
            final boolean _deleteBranch,
            final boolean _pushAfterFinish,
            @NotNull final FastForwardPolicy _fastForwardPolicy,
            @NotNull final ChangeSet2 _changeSet,
            @NotNull final TaskMonitor _monitor
    ) throws RepositoryException {
        // A null message is accepted here because the assertion in finishFeatureCore demands a
        // message only for SQUASH.
        finishFeatureCore(
                _featureBranch, null, FinishStrategy.REBASE, _deleteBranch, _pushAfterFinish, _fastForwardPolicy, _changeSet, _monitor
        );
    }


    // If both _asyncJobOptions and _asyncJobProgress are set, the async-job is used to make the rebase, otherwise
    // the rebase is made in the main thread.
    public void finishFeatureRebaseWithJob(
            @NotNull final RefName _featureBranch,
            final boolean _isPrivateBranch, final boolean _keepBranch,
            @NotNull final FastForwardPolicy _fastForwardPolicy,
            final OperationCallback _asyncJobOptions, @NotNull final ChangeSet2 _changeSet, @NotNull final TaskMonitor _monitor,
            final ProgressMonitor _asyncJobProgress
    ) throws RepositoryException {

        checkOnFeatureBranch( _featureBranch );

        // We don't require a clean working-directory. Instead we checkout the feature-branch.
        checkoutBranch( _featureBranch, _changeSet, _monitor );


        // The remote is looked up from develop and used for the tracking update of both branches.
        final RefName devBranch = config.getDevelopBranch();
        final Remote origin = findRemote( devBranch );
        if ( _isPrivateBranch ) {
            tryUpdateTracking( _featureBranch, origin, _monitor );
            tryUpdateTracking( devBranch, origin, _monitor );
        }


        // Both branches are updated with true here, whereas finishFeatureCore passes false.
        updateBranch( devBranch, true, _fastForwardPolicy, _monitor );

        updateBranch( _featureBranch, true, _fastForwardPolicy, _monitor );

        // The anonymous Operation's run receives the job's own monitor, which shadows the outer
        // _monitor inside it; the cleanup itself is the same in both branches.
        if ( _asyncJobOptions != null && _asyncJobProgress != null ) {
            context.runAsyncJob(
                    new Operation() {
                        @Override
                        public void run( final TaskMonitor _monitor, final ProgressCallback _progress )
                                throws RepositoryException {
                            cleanUpAfterRebase(
                                    _featureBranch, _keepBranch, context, _changeSet, _monitor
                            );
                        }
                    },
                    "Rebase", _monitor, ProgressCallback.NONE, _asyncJobOptions, _asyncJobProgress
            );
        } else {
            cleanUpAfterRebase( _featureBranch, _keepBranch, context, _changeSet, _monitor );
        }

        new PullRequestUpdater( context ).update();
    }


    /**
     * For develop and then the feature, when resolveTracked finds a remote branch, checks out the
     * local branch and then the remote ref. With _keepBranch the feature is rebased onto develop;
     * otherwise develop is merged into the feature with the message "Merged 'develop'." when
     * develop is named develop.
     */
    private void cleanUpAfterRebase(
            @NotNull final RefName _featureBranch,
            final boolean _keepBranch,
            @NotNull final FlowRepository _context,
            @NotNull final ChangeSet2 _changeSet,
            @NotNull final TaskMonitor _monitor
    ) throws RepositoryException {
        final RefName devBranch = config.getDevelopBranch();
        final RefName remoteDevBranch = resolveTracked( devBranch );
        if ( remoteDevBranch != null ) {
            checkoutBranch( devBranch, _changeSet, _monitor );
            _context.checkout( remoteDevBranch, _monitor );
        }
        final RefName remoteFeatureBranch = resolveTracked( _featureBranch );
        if ( remoteFeatureBranch != null ) {
            checkoutBranch( _featureBranch, _changeSet, _monitor );
            _context.checkout( remoteFeatureBranch, _monitor );
        }
        if ( _keepBranch ) {
            _context.rebaseOnto( _featureBranch, devBranch, _monitor, ProgressCallback.NONE, CancelFlag.NONE );
        } else {
            checkoutBranch( _featureBranch, _changeSet, _monitor );
            final String message = "Merged '" + devBranch.getBranchName() + "'.";
            // By the FlowRepository parameter names: fast-forward allowed, fast-forward only, no
            // squash.
            _context.mergeCommit( devBranch, true, true, false, message, _monitor );
        }
    }


    private void finishFeatureCore(
            @NotNull final RefName _featureBranch,
            final String _commitMessage,
            @NotNull final FinishStrategy _strategy,
            final boolean _deleteBranch,
            final boolean _pushAfterFinish,
            @NotNull final FastForwardPolicy _fastForwardPolicy,
            @NotNull final ChangeSet2 _changeSet,
            @NotNull final TaskMonitor _monitor
    ) throws RepositoryException {

        // Only SQUASH requires a message, since the squashed result is committed separately below.
        Assert.assertTrue( _strategy != FinishStrategy.SQUASH || _commitMessage != null );

        checkOnFeatureBranch( _featureBranch );


        // There can already have been a merge where we have a conflict. Then the merge base has been saved.
        String mergeBase = null;
        try {
            mergeBase = readMergeBase( 0 );
        } catch ( final RepositoryException _x ) {
            // Go on. Clean up any messy state.
            LOG.debug( _x.getMessage(), _x );
            deleteMergeBaseFile();
        }


        final RepositoryContext repositoryContext = context.getRepositoryContext();

        // Resume path: unresolved conflicts in the index stop the finish. If canMergeInto holds
        // for the recorded branch, the feature counts as merged and only cleanup runs, without the
        // pull-request update. Otherwise the stale record is dropped and a normal finish follows.
        if ( mergeBase != null ) {
            final DirCacheIndex mergingState = repositoryContext.getCommitSource( true );
            if ( mergingState != null && mergingState.hasConflicts() )
                throw new FlowException( "Merge conflicts are not yet resolved.", resolveConflictsHint() );


            if ( canMergeInto( _featureBranch, RefName.branch( mergeBase ) ) ) {
                // If you had a merge-conflict, corrected it your way and then finish it, it is likely already merged.
                deleteMergeBaseFile();
                cleanUpAfterFinish( _featureBranch, _deleteBranch, _pushAfterFinish, _monitor );
                return;
            } else {
                deleteMergeBaseFile();
            }
        }


        // A clean working directory is required only once the resume path did not return.
        checkClean();


        final RefName devBranch = config.getDevelopBranch();
        final Remote origin = findRemote( devBranch );


        // Tracking is refreshed only when the result will be pushed.
        if ( _pushAfterFinish ) {
            tryUpdateTracking( _featureBranch, origin, _monitor );
            tryUpdateTracking( devBranch, origin, _monitor );
        }

        updateBranch( _featureBranch, false, _fastForwardPolicy, _monitor );
        updateBranch( devBranch, false, _fastForwardPolicy, _monitor );


        // Develop is checked out so the merge or rebase result lands on it.
        checkoutBranch( devBranch, _changeSet, _monitor );

        try {
            // The feature is rebased onto develop, develop is moved to the resulting HEAD, and
            // HEAD is then merged into develop with no message.
            if ( _strategy == FinishStrategy.REBASE ) {
                // rebase can fail with a conflict
                context.rebaseOnto( _featureBranch, devBranch, _monitor, ProgressCallback.NONE, CancelFlag.NONE );
                context.updateBranch( devBranch, repositoryContext.getHeadCommit(), null, _monitor );

                context.mergeBranchWithMessage( RefName.HEAD, devBranch, null, _monitor );
            } else {
                // merge
                final boolean noFastForward = _strategy == FinishStrategy.SQUASH;
                final NodeId prevDevBase = repositoryContext.getHeadCommit();

                context.mergeCommit( _featureBranch, !noFastForward, false, noFastForward, _commitMessage, _monitor );

                // A squash leaves its result uncommitted, so it is committed here with the given
                // message unless the context reports tracking.
                if ( _strategy == FinishStrategy.SQUASH && !context.isTracking() )
                    context.commit( _commitMessage, null, _monitor, ProgressCallback.NONE );


                // An unchanged HEAD means the merge added nothing, which is reported instead of
                // failing.
                final NodeId postDevBase = repositoryContext.getHeadCommit();
                if ( Equality.areEqual( prevDevBase, postDevBase ) ) {
                    _monitor.addMessage( "Feature is already merged, no commit has been created." );
                    _monitor.flushMessages();
                }
            }
        } catch ( final RepositoryException _x ) {
            // Remember the merge, so a later finish can detect that the conflicts have been resolved (and of which feature).
            writeMergeBase( config.getDevelopBranchName() + "\n" + _featureBranch.getName() );

            // The caught exception is replaced by a FlowException carrying the resolve-conflicts
            // hint; MERGE_BASE now holds two lines, the develop name and the feature name.
            throw new FlowException(
                    "There were merge conflicts.", resolveConflictsHint()
            );
        }


        // Cleanup and the pull-request update run only after a successful merge or rebase.
        cleanUpAfterFinish( _featureBranch, _deleteBranch, _pushAfterFinish, _monitor );

        new PullRequestUpdater( context ).update();
    }


    /** The feature branch whose finish a merge conflict stopped (recorded in MERGE_BASE); null if none. */
    public RefName stoppedFeature() throws RepositoryException {
        final String featureBranch = readMergeBase( 1 );
        return featureBranch != null ? RefName.branch( featureBranch ) : null;
    }


    /**
     * Requires a clean tree and moves off the feature branch via resetBranch to develop when it is
     * current. A tracked remote branch is deleted only when both delete and push are requested;
     * the local branch is deleted last.
     */
    private void cleanUpAfterFinish(
            final RefName _featureBranch,
            final boolean _deleteBranch,
            final boolean _pushAfterFinish,
            @NotNull final TaskMonitor _monitor
    ) throws RepositoryException {

        checkClean();


        RefName currentBranch = context.getRepositoryContext().getCurrentBranch();
        if ( currentBranch != null && currentBranch.equals( _featureBranch ) ) {
            final RefName devBranch = config.getDevelopBranch();
            context.resetBranch( devBranch, null, false, _monitor, ProgressCallback.NONE );
        }


        if ( _deleteBranch && _pushAfterFinish ) {
            // Pushing an empty source deletes the remote branch.
            final RefName remoteBranch = resolveTracked( _featureBranch );
            // The refspec is ":" followed by the full local-branch name built from the remote
            // branch's name, so that name is removed on the remote.
            if ( remoteBranch != null )
                pushRefs(
                        remoteBranch.getRemote(), Collections.singletonList(
                        new RefSpec(
                                ":" + RefName.branch( remoteBranch.getBranchName() ).getFullName()
                        )
                ), false, _monitor
                );
        }


        // Local deletion does not depend on the push flag or on whether a tracked remote branch
        // existed.
        if ( _deleteBranch ) {
            context.deleteBranch( _featureBranch, _monitor );
        }
    }


    /**
     * Deletes MERGE_BASE and then the .gitflow directory if it is left empty; I/O failures surface
     * as RepositoryException.
     */
    private void deleteMergeBaseFile() throws RepositoryException {
        final File mergeBaseFile = mergeBaseFile();
        try {
            FileUtil.delete( mergeBaseFile );

            final File parentDir = mergeBaseFile.getParentFile();
            if ( parentDir.listFiles().length == 0 )
                parentDir.delete();
        } catch ( IOException _x ) {
            throw new RepositoryException( _x );
        }
    }


    /**
     * Returns null when the file is missing. Otherwise it reads UTF-8, trims the whole text,
     * splits on newlines and returns the trimmed requested line, or null past the end. Example:
     * "develop\nfeature/x\n" gives "develop" for 0, "feature/x" for 1 and null for 2.
     */
    private String readMergeBase( final int _line ) throws RepositoryException {
        final File mergeBaseFile = mergeBaseFile();
        if ( !mergeBaseFile.isFile() ) {
            return null;
        }

        try ( final FileInputStream fis = new FileInputStream( mergeBaseFile ) ) {
            final byte[] mergeBaseBytes = FileUtil.readFully( fis );
            String mergeBase = new String( mergeBaseBytes, "UTF-8" );
            final String[] lines = mergeBase.trim().split( "\n" );
            return _line < lines.length ? lines[ _line ].trim() : null;
        } catch ( IOException _x ) {
            throw new RepositoryException( _x );
        }
    }


    /**
     * Creates the .gitflow directory when absent and overwrites any earlier record, appending a
     * trailing newline.
     */
    private void writeMergeBase( final String _base ) throws RepositoryException {
        final File mergeBaseFile = mergeBaseFile();
        final File parentDir = mergeBaseFile.getParentFile();
        if ( !parentDir.isDirectory() ) {
            if ( !parentDir.mkdirs() ) throw new RepositoryException( "Could not create directory '" + parentDir + "'." );
        }

        try ( final FileOutputStream fos = new FileOutputStream( mergeBaseFile ) ) {
            fos.write( new String( _base + "\n" ).getBytes( "UTF-8" ) );
        } catch ( IOException _x ) {
            throw new RepositoryException( _x );
        }
    }


    /**
     * Kept inside the repository's own directory, under .gitflow.
     */
    private File mergeBaseFile() {
        return new File( context.getRepositoryContext().getRepository().getDirectory(), ".gitflow/MERGE_BASE" );
    }


    /**
     * Only the display-name prefix is checked, not whether the branch exists or is current.
     */
    private void checkOnFeatureBranch( final RefName _featureBranch ) throws FlowException {
        if ( !_featureBranch.getDisplayName().startsWith( config.getFeaturePrefix() ) ) {
            throw new FlowException(
                    "Branch '" + _featureBranch.getDisplayName() + "' is no feature-branch.",
                    "You have to be on a feature-branch to finish a feature."
            );
        }
    }
}
