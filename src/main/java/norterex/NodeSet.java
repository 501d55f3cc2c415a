package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A state of the branch filter: the keys shown (branches, bookmarks) and the ones excluded
 * ({@link NegatedFilter}). Immutable.
 */
public final class NodeSet {

    public static final NodeSet EMPTY = new NodeSet(Collections.<BranchKey>emptySet());

    @NotNull
    private final Set<BranchKey> keys;

    private NodeSet(@NotNull Set<BranchKey> keys) {
        this.keys = keys;
    }

    @NotNull
    public static NodeSet of(@NotNull Collection<? extends BranchKey> keys) {
        return keys.isEmpty() ? EMPTY : new NodeSet(Collections.unmodifiableSet(new LinkedHashSet<BranchKey>(keys)));
    }

    /**
     * Reads a saved state: full key names ({@link BranchKey#getFullName()}) separated by line breaks or
     * commas; names not among {@code available} are dropped.
     */
    @NotNull
    public static NodeSet parse(@NotNull String text, @NotNull Set<BranchKey> available) {
        final Map<String, BranchKey> byName = new HashMap<>();
        for (BranchKey key : available) {
            byName.put(key.getFullName(), key);
        }
        final Set<BranchKey> keys = new LinkedHashSet<>();
        for (String name : text.split("[\\n,]")) {
            final BranchKey key = byName.get(name.trim());
            if (key != null) {
                keys.add(key);
            }
        }
        return of(keys);
    }

    @NotNull
    public Set<BranchKey> getKeys() {
        return keys;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NodeSet && keys.equals(((NodeSet) obj).keys);
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    /** The saved form, which {@link #parse} reads. */
    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder();
        for (BranchKey key : keys) {
            text.append(key.getFullName()).append('\n');
        }
        return text.toString();
    }
}
