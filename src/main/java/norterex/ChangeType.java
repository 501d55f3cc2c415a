package norterex;

/**
 * How the index entry of a path differs from HEAD's.
 */
public enum ChangeType {
    unchanged,
    modified,
    added,
    /** In the index with no content yet ({@code git add --intent-to-add}). */
    intentToAdd,
    removed
}
