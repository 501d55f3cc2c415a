/*
 * Node action that loads change sets for a tree node. It uses a ChangeSetLoader built from the
 * revision source's target and context. Whether the action is enabled or skipped is decided from
 * the node's status and selection, and execute passes both of these to the loader.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StatusRefreshTask extends AbstractNodeAction<RepoTreeNode> {

  private final AbstractChangeSetLoader loader;

  public StatusRefreshTask(RepoTreeNode node, RevisionSource source) {
    super(node, source);
    loader = new ChangeSetLoader(this, source.getTarget(), source.getContext());
    node.register(this);
  }

  @Override
  protected boolean isEnabled(@NotNull RepoTreeNode node) {
    final StatusInfo status = node.getStatus();
    // With conflicts, the action is enabled only when all files are clean. Otherwise it needs a
    // changes node that is not the root and a selection containing a missing item.
    if (status.hasConflicts()) {
      return status.isAllClean();
    } else {
      final NodeSelection selection = node.getSelection();
      final ChangesNode changes = selection.getChangesNode();
      return changes != null && selection.containsAny(FileStatusKind.setOf(FileStatusKind.MISSING)) && !changes.getPath().equals(FilePath.ROOT);
    }
  }

  @Override
  protected boolean isSkipped(@NotNull RepoTreeNode node) {
    final ChangesNode changes = node.getSelection().getChangesNode();
    // The action is skipped when there is no changes node or its status map already has entries.
    // Only a changes node with an empty status map is processed.
    return changes == null || !changes.getStatusMap().isEmpty();
  }

  @Override
  protected void execute(@NotNull RepoTreeNode node) {
    loader.load(node.getStatus(), node.getSelection());
  }

}
