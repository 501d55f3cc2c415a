package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The items a branches view shows: the branch and tag items, and the shelves.
 */
public final class StatusLists {

    private final List added;
    private final List removed;

    public StatusLists(@NotNull List branchItems, @NotNull List shelves) {
        this.added = branchItems;
        this.removed = shelves;
    }

    /** The branch and tag items ({@link BranchItem}). */
    @NotNull
    public List getAdded() {
        return added;
    }

    /** The shelves ({@link ShelvedItem}). */
    @NotNull
    public List getRemoved() {
        return removed;
    }
}
