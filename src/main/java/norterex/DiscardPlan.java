package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The changed files whose changes may be discarded, by path, each with its state.
 */
public final class DiscardPlan {

    @NotNull
    private final List<Entry> entries;

    private DiscardPlan(@NotNull List<Entry> entries) {
        this.entries = entries;
    }

    /** The changed files of the status that the filter takes, sorted by path. */
    @NotNull
    public static DiscardPlan create(@NotNull StatusInfo status, @NotNull StatusFilterBase filter) {
        List<Entry> entries = new ArrayList<>();
        for (Map.Entry<FilePath, StatusType> change : status.getChanges().entrySet()) {
            if (filter.accepts(change.getValue())) {
                entries.add(new Entry(change.getKey(), change.getValue()));
            }
        }
        entries.sort((a, b) -> a.path.compareTo(b.path));
        return new DiscardPlan(Collections.unmodifiableList(entries));
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @NotNull
    public List<Entry> getEntries() {
        return entries;
    }

    /** A changed file: its path in the repository and its state. */
    public static final class Entry {

        @NotNull
        final FilePath path;
        @NotNull
        final StatusType type;

        Entry(@NotNull FilePath path, @NotNull StatusType type) {
            this.path = path;
            this.type = type;
        }
    }
}
