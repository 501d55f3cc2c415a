package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;

/**
 * The branches panel of a window: the {@link BranchesModel}'s branches, tags and shelves in a tree.
 */
final class BranchPanel {

    final TreeView view;

    BranchPanel(@NotNull Composite parent, @NotNull BranchesModel model, @NotNull SettingsHolder settingsHolder) {
        view = model.openView(new ViewSettings(new Tree(parent, SWT.SINGLE)));
        model.addRefreshListener(new BranchPanelRefreshListener(this));
        settingsHolder.addListener(new BranchPanelChangeListener(this));
    }
}
