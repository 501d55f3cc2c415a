package norterex;

/**
 * What an operation on a log's commits requires of the log before it runs.
 */
public enum RevisionFilter {
    /** The selected commit: the log must still show the repository as it is (no commits or HEAD changed since it was loaded). */
    SELECTED
}
