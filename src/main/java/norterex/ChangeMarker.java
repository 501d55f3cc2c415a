package norterex;

/**
 * Marks a change: its block on the left and on the right side.
 */
public interface ChangeMarker {
    void mark(Object leftLine, Object rightLine, boolean moreLines);
}
