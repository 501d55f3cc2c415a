package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a branches tree offers its actions: the shelves that can be unshelved, and the repository with the items
 * selected in the tree.
 */
public final class TreeSelection {

    public static final TreeSelection EMPTY = new TreeSelection(List.of());

    private final List shelves;
    @Nullable
    private final RepoHandle repository;
    @NotNull
    private final List<TreeItem> selected;
    /** The refs of the Git repository of the tree, as read when it was shown; null for a Mercurial one. */
    @Nullable
    private final RefMapping refs;

    public TreeSelection(@NotNull List shelves) {
        this(shelves, null, List.of());
    }

    public TreeSelection(@NotNull List shelves, @Nullable RepoHandle repository, @NotNull List<TreeItem> selected) {
        this(shelves, repository, selected, null);
    }

    public TreeSelection(@NotNull List shelves, @Nullable RepoHandle repository, @NotNull List<TreeItem> selected, @Nullable RefMapping refs) {
        this.shelves = shelves;
        this.repository = repository;
        this.selected = selected;
        this.refs = refs;
    }

    /** The refs of the tree's Git repository as read when it was shown; null for a Mercurial one. */
    @Nullable
    public RefMapping getRefs() {
        return refs;
    }

    /** The names of the shelves ({@link ShelvedItem}s). */
    @NotNull
    public List<String> getShelfNames() {
        List<String> names = new ArrayList<>();
        for (Object shelf : shelves) {
            names.add(((ShelvedItem) shelf).getName());
        }
        return names;
    }

    /** The repository of the tree. */
    @NotNull
    public RepoHandle getRepository() {
        return Assert.notNull(repository);
    }

    /** The selected branch or tag, null if none is selected alone. */
    @Nullable
    public BranchItem getNode() {
        return isSingle() && selected.get(0) instanceof BranchItem ? (BranchItem) selected.get(0) : null;
    }

    /** The selected tag, null if no tag is selected alone. */
    @Nullable
    public ChangeItem getItem() {
        return isRemote() ? getNode() : null;
    }

    /** A branch is selected alone. */
    public boolean isLocal() {
        BranchItem node = getNode();
        return node != null && node.getRef().isLocal();
    }

    /** A tag is selected alone. */
    public boolean isRemote() {
        BranchItem node = getNode();
        return node != null && node.getRef().isRemote();
    }

    /** One item is selected. */
    public boolean isSingle() {
        return selected.size() == 1;
    }

    /** The selected shelf, null if no shelf is selected alone. */
    @Nullable
    public ShelfRef getShelfRef() {
        return isSingle() && selected.get(0).getPayload() instanceof ShelfRef ? (ShelfRef) selected.get(0).getPayload() : null;
    }
}
