/*
 * Launches the merge-tool callback for a tree node. A launch listener delivers the chosen tool
 * path through setPath, which holds it in a field only around one execute call. The callback then
 * receives that path with the repository, the monitor and the conflict file of the current
 * selection.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class MergeToolLauncher extends AbstractLaunchAction<RepoTreeNode> implements LaunchListener {

  @NotNull private final RepositoryContext repository;
  @NotNull private final MergeToolCallback callback;
  @NotNull private final ProgressMonitor monitor;
  private String path;

  public MergeToolLauncher(@NotNull RepositoryContext repository, @NotNull RepoTreeNode node, @NotNull MergeToolCallback callback, @NotNull ProgressMonitor monitor) {
    super(node);
    this.repository = repository;
    this.callback = callback;
    this.monitor = monitor;
    node.register(this);
  }

  @Override
  protected boolean isApplicable(@NotNull RepoTreeNode node) {
    return true;
  }

  @Override
  protected void execute(@NotNull RepoTreeNode node) {
    final File file = getConflictFile(node);
    callback.onMergeToolFinished(path, repository, file, monitor);
  }

  @Override
  public void setPath(String path) {
    this.path = path;
    // The path is stored before execute runs and reset to null afterwards, so it is set only while
    // this launch is in progress.
    execute();
    this.path = null;
  }

  /**
   * Returns the first selected file only when exactly one item is selected and the selection has
   * conflicts. Any other selection yields null.
   */
  private static File getConflictFile(RepoTreeNode node) {
    final NodeSelection selection = node.getSelection();
    return selection.isSingle() && selection.hasConflicts()
        ? selection.getFiles().get(0) : null;
  }

}
