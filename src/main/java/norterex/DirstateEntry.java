/*
 * Holds one Mercurial dirstate record as a state, a modification time and a size, converted from
 * hg4j's entry kind and record.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.HgDirstate;

public class DirstateEntry {
    /**
     * Two nulls count as equal, and a null never equals a non-null entry. Otherwise the state, the
     * modification time and the size must all match. For example, entries with the same state and
     * size but times 100 and 101 differ.
     */
    public static boolean sameEntry(DirstateEntry e1, DirstateEntry e2) {
        if (e1 == null) {
            return e2 == null;
        }
        if (e2 == null) {
            return false;
        }
        if (!ObjectUtil.equal(e1.state, e2.state)) {
            return false;
        }
        if (e1.modificationTime != e2.modificationTime) {
            return false;
        }
        if (e1.size != e2.size) {
            return false;
        }

        return true;
    }

    /**
     * Maps each of the four hg4j entry kinds to the matching EntryState constant. Any other kind,
     * including null, throws IllegalKindException carrying the kind's text, such as "null".
     */
    public static DirstateEntry fromRecord(HgDirstate.EntryKind kind, HgDirstate.Record r) {
        EntryState state;
        if (kind == HgDirstate.EntryKind.Added) {
            state = EntryState.ADDED;
        } else if (kind == HgDirstate.EntryKind.Merged) {
            state = EntryState.MERGED;
        } else if (kind == HgDirstate.EntryKind.Normal) {
            state = EntryState.NORMAL;
        } else if (kind == HgDirstate.EntryKind.Removed) {
            state = EntryState.REMOVED;
        } else {
            throw new IllegalKindException(String.valueOf(kind));
        }

        int modificationTime = r.modificationTime();
        int size = r.size();

        return new DirstateEntry(state, modificationTime, size);
    }

    private final EntryState state;
    private final int modificationTime;
    private final int size;

    public DirstateEntry(@NotNull EntryState state, int modificationTime, int size) {
        this.state = state;
        this.modificationTime = modificationTime;
        this.size = size;
    }

    public EntryState getState() {
        return state;
    }
}
