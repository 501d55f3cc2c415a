package norterex;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branches tree of a repository as its actions see it: the repository, the items selected in the tree and the
 * tree's state. The actions registered with it are refreshed whenever the selection changes.
 */
public final class TreeActionContext extends TreeNode implements ActionContext {

    @NotNull
    private final RepoHandle repository;
    private final List<AbstractBranchAction> branchActions = new CopyOnWriteArrayList<>();
    private final List<RepoTreeAction<TreeActionContext>> treeActions = new CopyOnWriteArrayList<>();
    @NotNull
    private TreeSelection selection;
    @NotNull
    private SelectedItem item;
    @Nullable
    private TreeState state;

    public TreeActionContext(@NotNull RepoHandle repository) {
        this.repository = repository;
        selection = new TreeSelection(List.of(), repository, List.of());
        item = new SelectedItem(repository, List.of());
    }

    /** The tree shows these items (its state) with these selected. */
    public void select(@NotNull TreeState state, @NotNull List<TreeItem> selected) {
        this.state = state;
        selection = new TreeSelection(state.getShelves(), repository, selected);
        item = new SelectedItem(repository, selected);
        for (AbstractBranchAction action : branchActions) {
            action.refresh();
        }
        for (RepoTreeAction<TreeActionContext> action : treeActions) {
            action.refresh();
        }
    }

    @Override
    public void register(@NotNull AbstractBranchAction action) {
        branchActions.add(action);
        action.refresh();
    }

    public void register(@NotNull RepoTreeAction<TreeActionContext> action) {
        treeActions.add(action);
        action.refresh();
    }

    @NotNull
    @Override
    public File getFile() {
        return repository.getRoot();
    }

    @Nullable
    @Override
    public Shelf getShelf() {
        return MercurialRepository.isRepository(repository.getRoot(), false) ? new Shelf(repository.getRoot()) : null;
    }

    @NotNull
    @Override
    public SelectedItem getItem() {
        return item;
    }

    @NotNull
    @Override
    public TreeSelection getSelection() {
        return selection;
    }

    /** The selected branch or tag as a revision; null if none is selected alone. */
    @Nullable
    public RevisionNode getRevisionNode() {
        BranchItem node = selection.getNode();
        return node != null ? new RevisionNode(repository, node) : null;
    }

    /** The tree's state; null before the tree was shown. */
    @Nullable
    @Override
    public Object getRebaseInfo() {
        return state;
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @NotNull
    @Override
    public String getPathKey() {
        return FilePath.ROOT.getPathKey();
    }
}
