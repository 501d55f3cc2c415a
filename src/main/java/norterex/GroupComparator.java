/*
 * Orders item groups by ascending group index; compare casts both arguments, so non-group objects
 * throw ClassCastException.
 */
package norterex;

import java.util.Comparator;

class GroupComparator implements Comparator {
    public int compareGroups(ItemGroup first, ItemGroup second) {
        return Equality.compare(first.getIndex(), second.getIndex());
    }

    @Override
    public int compare(Object first, Object second) {
        return compareGroups((ItemGroup) first, (ItemGroup) second);
    }
}
