package norterex;

/**
 * What a status scan found a working-tree directory to be.
 */
public enum DirectoryKind {
    /** Its tracked entries are all outside the sparse checkout (skip-worktree). */
    IGNORED_DIRECTORY,
    /** It holds tracked files or submodules below it. */
    CONTAINS_TRACKED,
    /** It is gone from the working tree, its tracked entries with it. */
    TRACKED,
    /** An ignore rule matches it: its content is not scanned. */
    IGNORED,
    /** Nothing below it is tracked. */
    UNTRACKED
}
