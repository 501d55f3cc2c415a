/*
 * Creates the local develop and master branches from a remote that carries both when they are
 * missing locally. updateRepository reads the git-flow config and builds a FlowContext, then calls
 * synchronizeBranches. That method applies the config, splits the references into local and remote
 * lists, and uses findDevelopAndMaster to pick one remote holding both configured branches. It
 * then creates each configured branch that is not already local and merges the matching remote
 * branch into it. Master is skipped when it is disabled in the config or has no name.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BranchSynchronizer extends FlowOperations {

    /**
     * Entry point from a snapshot: when no config can be read, it returns without creating a
     * context, so a repository without git-flow settings is left untouched.
     */
    public static void updateRepository( @NotNull final ReviewSnapshot _snapshot, @NotNull final TaskMonitor _monitor )
            throws RepositoryException {
        final GitFlowConfig config = GitFlowConfig.read( _snapshot.getContext() );
        if ( config == null ) return;  // return without any feedback

        final FlowContext context = new FlowContext( _snapshot );
        final BranchSynchronizer synchronizer = new BranchSynchronizer( config, context );
        synchronizer.synchronizeBranches( _monitor );
    }


    public BranchSynchronizer( @NotNull final GitFlowConfig _gitFlowConfig, @NotNull final FlowRepository _context ) {
        super( _gitFlowConfig, _context );
    }


    public void synchronizeBranches( @NotNull final TaskMonitor _monitor )
            throws RepositoryException {

        // The config is applied to the repository context before any reference is read or any
        // branch is created.
        GitFlowConfig.apply( config, context.getRepositoryContext() );


        final ArrayList localRefsList = new ArrayList();
        final ArrayList remoteRefsList = new ArrayList();
        // Fills the two lists from every reference of the repository context; synchronizeBranches
        // reads only the remote list here and the local list further down.
        RefLists.collect(
                null, localRefsList, remoteRefsList,
                context.getRepositoryContext().getReferences()
        );

        RemoteRefs remoteList = RemoteRefs.of( context.getRepositoryContext(), ReferenceSource.DEFAULT );
        final Remote defaultRemote = remoteList.getDefaultRemote();

        // Prefer the default remote, otherwise take the first remote which has both branches.
        PullRequestNumber pair = defaultRemote != null ? findDevelopAndMaster( config, defaultRemote, remoteRefsList ) : null;
        // Fallback when the default remote is absent or lacks one of the two branches: remotes are
        // tried in the order getRemotes returns them, and the first with both wins. If none
        // qualifies, pair stays null.
        if ( pair == null ) {
            for ( Object _remote : remoteList.getRemotes() ) {
                final Remote remote = (Remote) _remote;
                pair = findDevelopAndMaster( config, remote, remoteRefsList );
                if ( pair != null )
                    break;
            }
        }


        // The pair holds develop first and master second, matching the order findDevelopAndMaster
        // builds it in; without a pair both start points are null.
        final RefName devBranch = pair != null ? (RefName) pair.getFirst() : null;
        final RefName masterBranch = pair != null ? (RefName) pair.getSecond() : null;


        // Names of local branches; a configured branch found here is neither recreated nor merged,
        // so existing local work is not touched.
        final Set excludeBranches = new HashSet( RefLists.toSet( localRefsList ) );

        final RefName branch = config.getDevelopBranch();
        if ( !excludeBranches.contains( branch ) ) {
            // Creates develop at the remote develop branch, or with a null start point when no
            // remote qualified; the merge runs only when a remote branch exists.
            context.createBranch( branch, devBranch, false, _monitor );
            if ( devBranch != null ) {
                context.mergeBranch( branch, devBranch, _monitor );
            }
        }


        // The same create-then-merge step for master, guarded by the disabled flag and by a null
        // master name.
        if ( !config.isMasterBranchDisabled() ) {
            final RefName mBranch = config.getMasterBranch();
            if ( mBranch != null && !excludeBranches.contains( mBranch ) ) {
                context.createBranch( mBranch, masterBranch, false, _monitor );
                if ( masterBranch != null ) {
                    context.mergeBranch( mBranch, masterBranch, _monitor );
                }
            }
        }
    }


    /**
     * Delegates to GitFlowConfig.refresh for the current repository context.
     */
    public void refreshBranchState() {
        GitFlowConfig.refresh( context.getRepositoryContext() );
    }


    /**
     * Scans the remote-tracking refs, ignoring refs with no remote part and refs of other remotes,
     * and matches branch names against the configured develop and master names; a later match
     * overwrites an earlier one. Example: for remote origin with origin/develop, origin/master and
     * upstream/develop it returns (origin/develop, origin/master); with only origin/develop it
     * returns null.
     */
    private static PullRequestNumber findDevelopAndMaster(
            final GitFlowConfig _config, final Remote _remote, final List _remoteRefsList
    ) {
        RefName devBranch = null;
        RefName masterBranch = null;
        for ( Object _refList : _remoteRefsList ) {
            final RefEntry refList = (RefEntry) _refList;
            final RefName remoteBranch = refList.getRef();

            Remote remoteNameObj = remoteBranch.getRemote();
            if ( remoteNameObj == null ) {
                LOG.debug( "Remote branch '" + remoteBranch + "' has no remote-part." );
                continue;
            }
            if ( !Equality.areEqual( remoteNameObj.getName(), _remote.getName() ) ) {
                continue;
            }

            final String remoteBranchName = remoteBranch.getBranchName();

            // Because of the else-if, a develop name equal to the master name fills only
            // devBranch, so no pair is returned.
            if ( remoteBranchName.equals( _config.getDevelopBranchName() ) ) {
                devBranch = remoteBranch;
            } else if ( remoteBranchName.equals( _config.getMasterBranchName() ) ) {
                masterBranch = remoteBranch;
            }
        }

        return devBranch != null && masterBranch != null ? new PullRequestNumber( devBranch, masterBranch ) : null;
    }

}
