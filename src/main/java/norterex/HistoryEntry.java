/*
 * One path of a file, with the changelog revision index from which that path applies.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class HistoryEntry {
	final int revisionIndex;
	@NotNull
	final FilePath path;

	HistoryEntry(int revisionIndex, FilePath path) {
		this.revisionIndex = revisionIndex;
		this.path = path;
	}
}
