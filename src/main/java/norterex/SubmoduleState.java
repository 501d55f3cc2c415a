package norterex;

/**
 * The state of a submodule, or of what stands at a gitlink's path.
 */
public enum SubmoduleState {
    /** A file stands where the gitlink is. */
    FILE,
    /** Checked out at the commit the gitlink records. */
    OK,
    /** Its repository's origin is not the URL the superproject configures for it. */
    URL_MISMATCH,
    /** Checked out at another commit than the gitlink records. */
    SWITCHED,
    /** Not cloned into the working tree. */
    NOT_INITIALIZED,
    /** Registered (git submodule init) but with no commit checked out. */
    NO_HEAD,
    /** Its state can't be told. */
    UNKNOWN,
    /** A repository of its own below the working tree, no submodule. */
    NESTED_ROOT,
    /** As the gitlink records. */
    UNCHANGED,
    /** Its HEAD moved from the commit the gitlink records. */
    MODIFIED_HEAD,
    /** Staged at another commit, and checked out at it. */
    STAGED_UNCHANGED,
    /** Staged at another commit, checked out at yet another. */
    STAGED,
    /** Outside the sparse checkout. */
    MODIFIED
}
