package norterex;

import java.util.Comparator;

/**
 * The order of a {@link ListControl}'s rows.
 */
public interface ListSorter extends Comparator<ListNode> {
}
