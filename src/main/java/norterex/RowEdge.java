package norterex;

/**
 * A line of the commit graph between two rows' nodes.
 */
public interface RowEdge {

    Object getFrom();

    Object getTo();
}
