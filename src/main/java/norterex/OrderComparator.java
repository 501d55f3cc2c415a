/*
 * Compares Node objects by the order Walker assigns in addNode, which keeps its pending list in
 * insertion order; create returns a fresh instance on each call.
 */
package norterex;

import java.util.Comparator;

public class OrderComparator implements Comparator {
    protected OrderComparator() {
    }

    public static OrderComparator create() {
        return new OrderComparator();
    }

    public int compareOrder(Node node1, Node node2) { 
        return Equality.compare(node1.order, node2.order);
    }

    public int compare(Object left, Object right) {
        return compareOrder((Node) left, (Node) right);
    }
}
