package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository's working copy in the tree: its status, the paths selected in it and the actions on them, which
 * are refreshed whenever the status or the selection changes.
 */
public final class RepoTreeNode {

    @NotNull
    private final RepoHandle repository;
    private final boolean excluded;
    private final StatusInfo status = new StatusInfo();
    private final List<AbstractNodeAction<RepoTreeNode>> actions = new CopyOnWriteArrayList<>();
    @NotNull
    private volatile NodeSelection selection;

    public RepoTreeNode(@NotNull RepoHandle repository, boolean excluded) {
        this.repository = repository;
        this.excluded = excluded;
        selection = new NodeSelection(repository, List.of(), status, null);
        status.addListener(source -> refreshActions());
    }

    public void register(@NotNull AbstractNodeAction<RepoTreeNode> action) {
        actions.add(action);
        action.refresh();
    }

    @NotNull
    public StatusInfo getStatus() {
        return status;
    }

    @NotNull
    public NodeSelection getSelection() {
        return selection;
    }

    public void select(@NotNull List<FilePath> paths, @Nullable ChangesNode changesNode) {
        selection = new NodeSelection(repository, paths, status, changesNode);
        refreshActions();
    }

    /** Whether the node stands for a part of the working copy that is left out (its files are not offered for actions). */
    public boolean isExcluded() {
        return excluded;
    }

    private void refreshActions() {
        for (AbstractNodeAction<RepoTreeNode> action : actions) {
            action.refresh();
        }
    }
}
