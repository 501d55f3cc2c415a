/*
 * Orders Vertex objects by their depth field through Equality.compare; the shared INSTANCE serves
 * raw Comparator callers, which must pass Vertex values.
 */
package norterex;

import java.util.Comparator;

class DepthComparator implements Comparator {
    public static final DepthComparator INSTANCE =
        new DepthComparator();

    public int compareDepth(Vertex left, Vertex right) {
        return Equality.compare(left.depth, right.depth);
    }

    public int compare(Object left, Object right) {
        return compareDepth((Vertex) left, (Vertex) right);
    }
}
