package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a branches tree shows at one time: its repository, its branch, tag and shelf items, and which groups it has.
 */
public final class TreeState {

    private final RepoPath root;
    private final boolean locked;
    private final List branches;
    private final List tags;
    private final List shelves;
    private final boolean hasBranches;
    private final boolean hasTags;
    private final boolean hasShelves;

    public TreeState(@Nullable RepoPath root, boolean locked, @NotNull List branches, @NotNull List tags, @NotNull List shelves,
                     boolean hasBranches, boolean hasTags, boolean hasShelves) {
        this.root = root;
        this.locked = locked;
        this.branches = branches;
        this.tags = tags;
        this.shelves = shelves;
        this.hasBranches = hasBranches;
        this.hasTags = hasTags;
        this.hasShelves = hasShelves;
    }

    /** Whether the tree's items are loaded and stay as they are while an action runs on them. */
    public boolean isLocked() {
        return locked;
    }

    @Nullable
    public RepoPath getRoot() {
        return root;
    }

    @NotNull
    public List getBranches() {
        return branches;
    }

    @NotNull
    public List getTags() {
        return tags;
    }

    @NotNull
    public List getShelves() {
        return shelves;
    }
}
