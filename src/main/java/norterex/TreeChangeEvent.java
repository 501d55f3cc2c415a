package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The changes of a repository tree's nodes found by one refresh.
 */
public final class TreeChangeEvent {

    private final List<TreeChange> changes;

    public TreeChangeEvent(@NotNull List<TreeChange> changes) {
        this.changes = List.copyOf(changes);
    }

    @NotNull
    public List<TreeChange> getChanges() {
        return changes;
    }
}
