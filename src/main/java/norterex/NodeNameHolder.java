package norterex;

/**
 * A node of the commit graph as the list finds it again: its position in the log.
 */
public interface NodeNameHolder extends NodeKey {

    /** The node's position in the log (0 is the top row); -1 while it is not loaded. */
    int getIndex();
}
