package norterex;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Where a tree view shows its items, and the groups the user has collapsed there (kept across reloads).
 */
public final class ViewSettings {

    private final Tree tree;
    private final Set<String> collapsed = new HashSet<>();

    public ViewSettings(@NotNull Tree tree) {
        this.tree = tree;
        tree.addListener(SWT.Collapse, event -> collapsed.add(((TreeItem) event.item).getText()));
        tree.addListener(SWT.Expand, event -> collapsed.remove(((TreeItem) event.item).getText()));
    }

    @NotNull
    public Tree getTree() {
        return tree;
    }

    public boolean isCollapsed(@NotNull String group) {
        return collapsed.contains(group);
    }
}
