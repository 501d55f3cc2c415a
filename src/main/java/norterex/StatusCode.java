package norterex;

/**
 * The state of a working-tree file against its index entry, as a status scan reports it.
 */
public enum StatusCode {
    /** No working file: tracked, deleted from the working tree (or the old name of a case-only rename). */
    NONE,
    /** Not tracked: the file is not in the index, and no ignore rule matches it. */
    UNTRACKED,
    /** Not tracked, and an ignore rule matches it. */
    IGNORED,
    /** Tracked, its content changed. */
    MODIFIED,
    /** Intended to add, or only its type or mode changed. */
    ADDED,
    /** The working file is as staged: nothing to add to the index. */
    STAGED_ADDED,
    /** Staged, and the working file is the staged version. */
    STAGED_UNMODIFIED,
    /** Staged, and the working file changed since (or is gone). */
    STAGED,
    /** Removed from the index (staged), no working file. */
    STAGED_DELETED,
    /** Removed from the index while a working file stands at its path. */
    DELETED,
    /** An unmerged (conflicted) entry. */
    MISSING,
    /** Outside the sparse checkout (skip-worktree): not compared. */
    NESTED
}
