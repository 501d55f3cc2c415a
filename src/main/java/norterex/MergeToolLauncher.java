package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class MergeToolLauncher extends AbstractLaunchAction<RepoTreeNode> implements LaunchListener {

  @NotNull private final RepositoryContext repository;
  @NotNull private final MergeToolCallback callback;
  private String path;

  public MergeToolLauncher(@NotNull RepositoryContext repository, @NotNull RepoTreeNode node, @NotNull MergeToolCallback callback) {
    super(node);
    this.repository = repository;
    this.callback = callback;
    node.register(this);
  }

  @Override
  protected boolean isApplicable(@NotNull RepoTreeNode node) {
    return true;
  }

  @Override
  protected void execute(@NotNull RepoTreeNode node) {
    final File file = getConflictFile(node);
    callback.onMergeToolFinished(path, repository, file, repository.getMonitor());
  }

  @Override
  public void setPath(String path) {
    this.path = path;
    refresh();
    this.path = null;
  }

  private static File getConflictFile(RepoTreeNode node) {
    final RepoState state = node.getState();
    return state != null && state.getKind() == RepoStateKind.CONFLICTED
        ? state.getConflictFile() : null;
  }

}
