package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.miratra.q.gui.ChangeListener;
import com.miratra.q.gui.ChangeListeners;
import org.jetbrains.annotations.NotNull;

/**
 * The working copy status a tree node shows, as far as it was loaded: each path's kind (tracked, untracked,
 * missing), its change against the parent revision (none for unchanged files) and the conflicted paths.
 */
public final class StatusInfo {

    private final Map<FilePath, FileStatusKind> kinds = new HashMap<>();
    private final Map<FilePath, StatusType> changes = new HashMap<>();
    private final Set<FilePath> conflicts = new HashSet<>();
    private final ChangeListeners listeners = new ChangeListeners();

    public synchronized boolean hasConflicts() {
        return !conflicts.isEmpty();
    }

    synchronized boolean hasConflict(@NotNull Collection<FilePath> paths) {
        for (FilePath path : paths) {
            if (conflicts.contains(path)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isAllClean() {
        return changes.isEmpty();
    }

    /** The changed paths, each with its change. */
    @NotNull
    public synchronized Map<FilePath, StatusType> getChanges() {
        return new HashMap<>(changes);
    }

    /** Whether some path has one of the given changes ({@link StatusType}s). */
    public synchronized boolean hasAny(@NotNull Set types) {
        for (StatusType change : changes.values()) {
            if (types.contains(change)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a path at or below one of the given ones has one of the given {@link FileStatusKind}s. */
    synchronized boolean containsAny(@NotNull Collection<FilePath> paths, @NotNull Set fileKinds) {
        for (Map.Entry<FilePath, FileStatusKind> entry : kinds.entrySet()) {
            if (fileKinds.contains(entry.getValue()) && covers(paths, entry.getKey(), true)) {
                return true;
            }
        }
        return false;
    }

    void addListener(@NotNull ChangeListener<StatusInfo> listener) {
        listeners.add(listener);
    }

    /** Replaces what was known of the scanned paths (and below them, if recursive) with what a scan found. */
    void update(@NotNull Collection<FilePath> scanned, boolean recursive, @NotNull Map<FilePath, FileStatusKind> newKinds,
                @NotNull Map<FilePath, StatusType> newChanges, @NotNull Set<FilePath> newConflicts) {
        synchronized (this) {
            kinds.keySet().removeIf(path -> covers(scanned, path, recursive));
            changes.keySet().removeIf(path -> covers(scanned, path, recursive));
            conflicts.removeIf(path -> covers(scanned, path, recursive));
            kinds.putAll(newKinds);
            changes.putAll(newChanges);
            conflicts.addAll(newConflicts);
        }
        listeners.fire(this);
    }

    /** Whether a scan of the given paths reaches path: the paths themselves, and what lies in or (if recursive) below them. */
    static boolean covers(@NotNull Collection<FilePath> scanned, @NotNull FilePath path, boolean recursive) {
        for (FilePath root : scanned) {
            if (root.equals(path) || (recursive ? root.contains(path) : root.equals(path.getParent()))) {
                return true;
            }
        }
        return false;
    }
}
