package norterex;

import com.miratra.q.gui.Badge;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * The branches view of a repository: branch, tag and shelf items titled with their badge (the current branch's
 * check mark), in the window's editor colours.
 */
final class BranchesView extends TreeView {

    private final RepoHandle repoHandle;
    private final ColorSettings colorSettings;

    BranchesView(@NotNull RepoHandle repoHandle, @NotNull StyleColors styleColors, @NotNull ColorSettings colorSettings,
                 @NotNull ViewSettings settings) {
        super(settings);
        this.repoHandle = repoHandle;
        this.colorSettings = colorSettings;
    }

    @Override
    protected void prepare(@NotNull Tree tree) {
        tree.setToolTipText(repoHandle.getRoot().getPath());
        tree.setForeground(new Color(colorSettings.getForegroundColor().toRgb()));
        tree.setBackground(new Color(colorSettings.getBackgroundColor().toRgb()));
    }

    @Override
    protected void showItem(@NotNull TreeItem widget, @NotNull norterex.TreeItem item) {
        Badge badge = item.getBadge();
        widget.setText(badge != null ? item.getTitle() + " " + badge.getText() : item.getTitle());
    }
}
