/*
 * Orders TreeNode2 nodes by file name. NAME_FUNCTION extracts each node's fileNode name and
 * NAME_COMPARATOR compares the two strings. addFileChild keeps children in this order, and
 * findChild's search relies on it.
 */
package norterex;

import java.util.Comparator;

final class NodeNameComparator implements Comparator {

    public int compareNodes(final TreeNode2 left, final TreeNode2 right) {
        final String leftName = (String) TreeNode2.NAME_FUNCTION.apply(left);
        final String rightName = (String) TreeNode2.NAME_FUNCTION.apply(right);

        return TreeNode2.NAME_COMPARATOR.compare(leftName, rightName);
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        return compareNodes((TreeNode2) o1, (TreeNode2) o2);
    }
}
