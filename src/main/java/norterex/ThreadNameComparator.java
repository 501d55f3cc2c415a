/*
 * Orders threads by name for threadDump. Threads with equal names compare as 0, so the sort
 * decides their relative order.
 */
package norterex;

import java.util.Comparator;

final class ThreadNameComparator implements Comparator {

	public int compare(Object $left, Object $right) {
		int $diff;

		Thread aThread = (Thread)$left;
		Thread bThread = (Thread)$right;
		$diff = Equality.compare(aThread.getName(), bThread.getName());
		if ($diff != 0) {
			return $diff;
		}

		return $diff;
	}

}
