package norterex;

/**
 * Told when a range of rows of a list changed.
 */
public interface RangeListener {

    void rangeChanged(int index, int count);
}
