package norterex;

import java.util.Comparator;

final class ThreadNameComparator implements Comparator {

	public int compare(Object $left, Object $right) {
		int $diff;

		Thread aThread = (Thread)$left;
		Thread bThread = (Thread)$right;
		String aString = aThread.getName();
		String bString = bThread.getName();
		$diff = Equality.compare((Comparable)aString, (Comparable)bString);
		if ($diff != 0) {
			return $diff;
		}

		return $diff;
	}

}
