/*
 * Runs a Mercurial log over one file with RenameTracker attached to collect path entries, then
 * answers which path the file had at a given changelog index. RenameTracker appends to the list
 * during the log command, and pathAt scans it from the end.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgCallbackTargetException;
import org.tmatesoft.hg.core.HgException;
import org.tmatesoft.hg.core.HgLogCommand;
import org.tmatesoft.hg.util.CancelledException;

/**
 * Paths a file had over the history, starting at the revision index where each path became valid.
 */
class FileHistory {
	@NotNull
	private final List entries;

	@NotNull
	public static FileHistory of(@NotNull MercurialRepository mercurial, @NotNull FilePath path) throws RepositoryException {
		final List result = new ArrayList<>();
		try {
			final HgLogCommand cmd = new HgLogCommand(mercurial.getRepository());
			cmd.file(MercurialRepository.toPath(path, false), false);
			// RenameTracker appends one entry per copy reported by the log, and the first entry it
			// adds covers revision 0 with the source path.
			cmd.execute(new RenameTracker(result, mercurial));
		} catch (HgCallbackTargetException e) {
			throw new RepositoryException(e);
		} catch (CancelledException | HgException e) {
			throw new RepositoryException(e);
		}

		// With no renames, the file keeps its given path from revision 0 on.
		if (result.isEmpty()) {
			result.add(new HistoryEntry(0, path));
		}

		return new FileHistory(result);
	}

	private FileHistory(List entries) {
		this.entries = entries;
	}

	@NotNull
	public FilePath pathAt(int revisionIndex) {
        // Searches from the newest entry down and returns the first whose start index is at or
        // below the request. For example, entries (0, a) and (5, b) give a for 3 and b for 7. This
        // relies on entries being in ascending start order.
        for(int i = this.entries.size() - 1; i >= 0; --i) {
			final HistoryEntry entry = (HistoryEntry)this.entries.get(i);
            if (entry.revisionIndex <= revisionIndex) {
				return entry.path;
            }
        }

        // Since the first entry always starts at 0, this is reached only for a negative index.
        throw new IllegalKindException();
    }
}
