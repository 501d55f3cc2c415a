package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Shows a tree model's groups, each with its items, in the SWT tree of its {@link ViewSettings}.
 */
public abstract class TreeView {

    private final ViewSettings settings;
    private AbstractTreeModel model;

    protected TreeView(@NotNull ViewSettings settings) {
        this.settings = settings;
    }

    void attach(@NotNull AbstractTreeModel model) {
        this.model = model;
    }

    /** Shows the model's items again; the groups the user collapsed stay collapsed. */
    public void reload() {
        Tree tree = settings.getTree();
        if (tree.isDisposed()) {
            return;
        }
        tree.setRedraw(false);
        tree.removeAll();
        prepare(tree);
        for (ItemGroup group : (Iterable<ItemGroup>) model.getGroups()) {
            TreeItem groupItem = new TreeItem(tree, SWT.NONE);
            groupItem.setText(group.getName());
            groupItem.setData(group);
            for (norterex.TreeItem item : model.getItems(group)) {
                TreeItem child = new TreeItem(groupItem, SWT.NONE);
                child.setData(item);
                showItem(child, item);
            }
            groupItem.setExpanded(!settings.isCollapsed(group.getName()));
        }
        tree.setRedraw(true);
    }

    /** Sets up the tree before its items are added. */
    protected abstract void prepare(@NotNull Tree tree);

    protected abstract void showItem(@NotNull TreeItem widget, @NotNull norterex.TreeItem item);
}
