package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a Git log ({@link GraphLoader}) lets a plug-in add while it loads; the pull-request support is one.
 */
public interface SyncHooks {

    /**
     * Called for a repository log once its state is read (refs, HEAD, stashes), before commits are walked.
     *
     * @param lookup the labels of a commit, to add refs to (they show at the commit and are searched)
     * @param snapshot the repository, open for the call only
     */
    void addRefs(@NotNull SyncContext context, @NotNull RevisionLookup lookup, @NotNull ReviewSnapshot snapshot);
}
