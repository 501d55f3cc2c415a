package norterex;

/**
 * An operation the working directory is stuck in ({@link RepoState#getType()}).
 */
public enum ConflictState {
    /** Two parents: a merge is not committed yet. */
    MERGING,
    /** A rebase was interrupted (.hg/rebasestate). */
    REBASING,
    /** An unshelve was interrupted (.hg/shelvedstate): it can only be continued or aborted. */
    REBASE_ABORT,
    /** A graft was interrupted (.hg/graftstate). */
    CHERRY_PICKING
}
