/*
 * Orders TreeNode2 nodes by their value items, using ItemOrder's comparator. attachTo creates one
 * for each insertion to keep value children sorted.
 */
package norterex;

import java.util.Comparator;

class NodeValueComparator implements Comparator {

    final TreeNode2 owner;

    NodeValueComparator(final TreeNode2 owner) {
        this.owner = owner;
    }

    public int compareValues(final TreeNode2 left, final TreeNode2 right) {
        return ItemOrder.COMPARATOR.compare(left.value, right.value);
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        return compareValues((TreeNode2) o1, (TreeNode2) o2);
    }
}
