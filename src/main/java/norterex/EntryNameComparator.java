/*
 * Orders TreeEntry objects by the names of their items, using TreeNode2's shared name comparator.
 * compare casts both arguments, so any other type throws ClassCastException.
 */
package norterex;

import java.util.Comparator;

final class EntryNameComparator implements Comparator {

    public int compareEntries(final TreeEntry left, final TreeEntry right) {
        return TreeNode2.NAME_COMPARATOR.compare(left.getItem().getName(), right.getItem().getName());
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        return compareEntries((TreeEntry) o1, (TreeEntry) o2);
    }
}
