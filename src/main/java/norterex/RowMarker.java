package norterex;

/**
 * Marks a graph line of a row as highlighted.
 */
public interface RowMarker {

    void setMarked(boolean marked);
}
