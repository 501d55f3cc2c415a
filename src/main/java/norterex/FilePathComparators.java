package norterex;

import java.util.Comparator;

/**
 * Orders of file paths.
 */
public final class FilePathComparators {
	/** By the path text. */
	public static final Comparator<FilePath> BY_PATH = Comparator.naturalOrder();

	private FilePathComparators() {
	}
}
