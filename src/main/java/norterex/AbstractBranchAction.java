package norterex;

import java.io.File;

import com.miratra.shared.gui.MenuProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action on the items selected in a branches tree (its {@link ActionContext}): it applies while
 * {@link #canRefresh(Object)} says so for the selection, and is enabled as {@link #isEnabled(TreeNode)} says;
 * the context refreshes it when the selection changes. Its jobs go to the queue of the revision source.
 */
public abstract class AbstractBranchAction extends AbstractOperation {

    @NotNull
    private final ActionContext node;
    @NotNull
    protected final RevisionSource source;

    protected AbstractBranchAction(@NotNull ActionContext node, @NotNull RevisionSource source) {
        this.node = node;
        this.source = source;
    }

    /** @param node the action context (a tree node) */
    protected abstract boolean isEnabled(TreeNode node);

    protected abstract boolean canRefresh(Object node);

    protected abstract void performActionOn(Object node);

    @NotNull
    public ActionContext getNode() {
        return node;
    }

    /** The sub-menu the action offers; null if it is a plain menu item. */
    @Nullable
    public MenuProvider getMenuProvider() {
        return null;
    }

    /** Whether the action applies to the selected items (a menu shows it only then). */
    public boolean isApplicable() {
        return canRefresh(node);
    }

    public void refresh() {
        setEnabled(isApplicable() && isEnabled((TreeNode) node));
    }

    @Override
    protected void execute() {
        refresh();
        if (isEnabled()) {
            performActionOn(node);
        }
    }

    /** Whether an action can start on the repository: it is still a Mercurial repository (else the window is told). */
    protected boolean canRun(@NotNull RepoHandle repository, @NotNull ProgressMonitor monitor) {
        File root = repository.getRoot();
        if (MercurialRepository.isRepository(root, false)) {
            return true;
        }
        MessageDialogs.showError(getTitle() != null ? getTitle() : "Branch", root + " is no Mercurial repository (any more).", null, false, monitor);
        return false;
    }
}
