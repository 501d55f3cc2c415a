package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The keys of the branch filter for one loaded log and how they group: a branch relates to the
 * bookmarks on its heads (excluding the branch excludes them).
 */
public final class RelationGraph {

    private final Map<BranchKey, Set<BranchKey>> related = new LinkedHashMap<>();

    /** Adds a key without relations. */
    void add(@NotNull BranchKey key) {
        related.computeIfAbsent(key, unused -> new LinkedHashSet<>());
    }

    /** Relates {@code child} to {@code key}; both become keys of the graph. */
    void relate(@NotNull BranchKey key, @NotNull BranchKey child) {
        add(child);
        related.computeIfAbsent(key, unused -> new LinkedHashSet<>()).add(child);
    }

    @NotNull
    public Set<BranchKey> getKeys() {
        return Collections.unmodifiableSet(related.keySet());
    }

    /** The keys grouped under the key; empty for a key without relations or not in the graph. */
    @NotNull
    public Set<BranchKey> getRelated(@NotNull BranchKey key) {
        final Set<BranchKey> keys = related.get(key);
        return keys != null ? Collections.unmodifiableSet(keys) : Collections.<BranchKey>emptySet();
    }
}
