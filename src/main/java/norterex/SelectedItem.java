package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The items selected in a branches tree (branches, tags, shelves) of a repository.
 */
public final class SelectedItem {

    @NotNull
    private final RepoHandle repository;
    @NotNull
    private final List<TreeItem> items;

    public SelectedItem(@NotNull RepoHandle repository, @NotNull List<TreeItem> items) {
        this.repository = repository;
        this.items = items;
    }

    @NotNull
    public RepoHandle getRepo() {
        return repository;
    }

    public boolean isMultiple() {
        return items.size() > 1;
    }

    @NotNull
    public List<TreeItem> getSelectedNodes() {
        return items;
    }

    /** The selected branch, null if there is none. */
    @Nullable
    public BranchItem getBranchItem() {
        for (TreeItem item : items) {
            if (item instanceof BranchItem && ((BranchItem) item).getRef().isLocal()) {
                return (BranchItem) item;
            }
        }
        return null;
    }

    public boolean hasBranch() {
        return getBranchItem() != null;
    }

    /** A branch or a tag is selected. */
    public boolean hasRevision() {
        for (TreeItem item : items) {
            if (item instanceof BranchItem) {
                return true;
            }
        }
        return false;
    }

    /** The selected shelf, null if there is none. */
    @Nullable
    public ShelfRef getShelfRef() {
        for (TreeItem item : items) {
            if (item.getPayload() instanceof ShelfRef) {
                return (ShelfRef) item.getPayload();
            }
        }
        return null;
    }

    public boolean hasShelf() {
        return getShelfRef() != null;
    }
}
