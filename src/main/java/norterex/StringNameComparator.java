/*
 * A comparator for names that delegates to StringComparison.compare. TreeNode2 uses it as
 * NAME_COMPARATOR for file children and entries.
 */
package norterex;

import java.util.Comparator;

final class StringNameComparator implements Comparator {

    public int compareNames(final String left, final String right) {
        return StringComparison.compare(left, right);
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        return compareNames((String) o1, (String) o2);
    }
}
