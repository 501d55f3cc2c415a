/*
 * Starts hotfix branches from master and finishes them. Starting checks that the branch and its
 * version tag are both unused, updates master and branches from it. Finishing merges the hotfix
 * into master unless it is already mergeable and tags it. It can also merge into develop, delete
 * the branch and push master, develop and the tag. suggestHotfixName derives the next version from
 * existing hotfix branches and version tags.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class HotfixFinish extends FlowOperations {

    /**
     * Cuts the hotfix prefix off by length and adds the version-tag prefix. Example: "hotfix/" and
     * "v" turn hotfix/1.2.1 into tag v1.2.1.
     */
    public static RefName retargetBranch( final RefName _branch, final GitFlowConfig _gitFlowConfig ) {
        final String localName = _branch.getBranchName().substring( _gitFlowConfig.getHotfixPrefix().length() );
        return RefName.tag( _gitFlowConfig.getVersionTagPrefix() + localName );
    }


    public HotfixFinish( @NotNull final GitFlowConfig _gitFlowConfig, @NotNull final FlowRepository _context ) {
        super( _gitFlowConfig, _context );
    }


    /**
     * Union of names under the hotfix prefix and under the version-tag prefix, so a released
     * version blocks its name.
     */
    public Set hotfixBranches() {
        final String hotfixPrefix = config.getHotfixPrefix();
        final String versionTagPrefix = config.getVersionTagPrefix();
        final Set branches = new HashSet();
        branches.addAll( listNames( hotfixPrefix, false ) );
        branches.addAll( listNames( versionTagPrefix, true ) );
        return branches;
    }


    public String suggestHotfixName() {
        final String hotfixPrefix = config.getHotfixPrefix();
        final String versionTagPrefix = config.getVersionTagPrefix();
        final Set branches = new HashSet();
        branches.addAll( listNames( hotfixPrefix, false ) );
        branches.addAll( listNames( versionTagPrefix, true ) );

        // A null result or a non-numeric last part falls back to a "Hotfix"-based unique name.
        final List numberedParts = VersionNumbers.parseLatest( branches, 10 );
        if ( numberedParts == null )
            return uniqueName( "Hotfix", hotfixBranches() );

        final int nextNamePart = numberedParts.size() - 1;
        final Object nextNamePartValue = numberedParts.get( nextNamePart );
        if ( !( nextNamePartValue instanceof Integer ) )
            return uniqueName( "Hotfix", hotfixBranches() );

        // Parts alternate numbers and "." separators: [3] becomes 3.0.1, [3,".",1] becomes 3.1.1,
        // and a longer list such as 3.1.4 has its last number raised to 3.1.5.
        if ( nextNamePart == 0 ) {
            numberedParts.add( "." );
            numberedParts.add( 0 );
            numberedParts.add( "." );
            numberedParts.add( 1 );
        } else if ( nextNamePart == 2 ) {
            numberedParts.add( "." );
            numberedParts.add( 1 );
        } else {
            numberedParts.set( nextNamePart, (int) nextNamePartValue + 1 );
        }

        return VersionNumbers.join( numberedParts );
    }


    public RefName startHotfix(
            @NotNull final String hotfixName, final boolean isPrivateBranch, @NotNull final FastForwardPolicy _fastForwardPolicy,
            @NotNull final ChangeSet2 _changeSet, @NotNull final TaskMonitor _monitor
    ) throws RepositoryException {
        checkClean();


        final RefName offspring = requireNewBranch( RefName.branch( config.getHotfixPrefix() + hotfixName ) );
        // The tag is checked up front so the finish can later create a tag of the same name.
        final RefName versionTag = RefName.tag( config.getVersionTagPrefix() + hotfixName );
        checkNewTag( versionTag );


        final RefName masterBranch = config.getMasterBranch();
        final Remote origin = findRemote( masterBranch );
        // Only a private branch has its master tracking refreshed before master is updated.
        if ( isPrivateBranch )
            tryUpdateTracking( masterBranch, origin, _monitor );


        updateBranch( masterBranch, false, _fastForwardPolicy, _monitor );


        // The hotfix starts at the freshly updated master.
        context.createBranch( offspring, masterBranch, false, _monitor );

        checkoutBranch( offspring, _changeSet, _monitor );

        return offspring;
    }


    public void finishHotfix(
            @NotNull final RefName hotfix, final boolean isPrivateBranch, final RefName tagName,
            final boolean deleteBranch, final boolean pushAfterFinish, final boolean mergeIntoDevelop,
            final String commitMessage, @NotNull final FastForwardPolicy _fastForwardPolicy, @NotNull final TagOptions _annotateTagDetails,
            @NotNull final ChangeSet2 _changeSet, @NotNull final TaskMonitor _monitor
    )  throws RepositoryException {

        // Prefix and clean state are checked before anything is checked out.
        checkOnHotfixBranch( hotfix );
        checkClean();


        checkoutBranch( hotfix, _changeSet, _monitor );


        final RefName masterBranch = config.getMasterBranch();
        final RefName developBranch = config.getDevelopBranch();

        // The remote is found from both master and develop.
        final Remote origin = findRemote( masterBranch, developBranch );

        if ( isPrivateBranch ) {
            tryUpdateTracking( hotfix, origin, _monitor );
            tryUpdateTracking( masterBranch, origin, _monitor );
            if ( mergeIntoDevelop )
                tryUpdateTracking( developBranch, origin, _monitor );

            // The fetch runs only for a private branch, after the tracking updates.
            fetchRemote( origin, _monitor );
        }

        // prepareTag may return null; the push below skips a null tag.
        final RefName tag = prepareTag( tagName, _annotateTagDetails );

        updateBranch( hotfix, false, _fastForwardPolicy, _monitor );
        updateBranch( masterBranch, false, _fastForwardPolicy, _monitor );
        if ( mergeIntoDevelop )
            updateBranch( developBranch, false, _fastForwardPolicy, _monitor );


        // The merge into master runs only when canMergeInto does not already hold.
        if ( !canMergeInto( hotfix, masterBranch ) ) {
            checkoutBranch( masterBranch, _changeSet, _monitor );
            context.mergeCommit( hotfix, true, false, false, commitMessage, _monitor );
        }


        // The tag is created on the hotfix branch after the master merge.
        createTag( tag, hotfix, commitMessage, _monitor );


        // Either way the checkout ends on develop or master, off the hotfix branch that may be
        // deleted next.
        if ( mergeIntoDevelop ) {
            checkoutBranch( developBranch, _changeSet, _monitor );
            if ( !canMergeInto( hotfix, developBranch ) )
                context.mergeCommit( hotfix, true, false, false, commitMessage, _monitor );
        } else {
            checkoutBranch( masterBranch, _changeSet, _monitor );
        }


        if ( deleteBranch ) {
            context.deleteBranch( hotfix, _monitor );
        }


        // The push sends master, develop when it was merged, and the tag when one exists.
        if ( pushAfterFinish ) {
            trackRemoteBranch( masterBranch, origin, _monitor );
            if ( mergeIntoDevelop )
                trackRemoteBranch( developBranch, origin, _monitor );
            if ( tag != null )
                pushBranch( tag, origin, _monitor );
        }
    }


    private void checkOnHotfixBranch( final RefName _hotfixBranch ) throws FlowException {
        if ( !_hotfixBranch.getDisplayName().startsWith( config.getHotfixPrefix() ) ) {
            throw new FlowException(
                    "Branch '" + _hotfixBranch.getDisplayName() + "' is no hotfix-branch.",
                    "You have to be on a hotfix-branch to finish a hotfix."
            );
        }
    }

}
