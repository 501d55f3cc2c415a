/*
 * Load task that opens a repository session and walks the visible commits through the log model
 * with a LoadingCommitVisitor. It reports whether any commit reached the controller. The session
 * is closed even when the walk throws. The counter and flag arrays let the visitor change state
 * that the task reads after the walk.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class LoadCommitsTask extends LogLoadTask {
  @NotNull
  private final RepoHandle repo;
  @NotNull
  private final RepoSessionFactory repoAccess;
  @NotNull
  private final HgLogModel logModel;
  final CommitListController owner;

  public LoadCommitsTask(RepoHandle repoHandle, RepoSessionFactory repoAccess, HgLogModel logModel, CommitListController owner, StatusCallback statusCallback, ViewOptions viewOptions) {
    super(owner, statusCallback, viewOptions);
    repo = repoHandle;
    this.repoAccess = repoAccess;
    this.logModel = logModel;
    this.owner = owner;
  }

  @Override
  protected boolean load(StatusCallback statusCallback, @NotNull CancelFlag cancelFlag) {
    final boolean[] anyCommits = {false};
    RepoSession session = repoAccess.open(repo);
    try {
      final int[] loaded = {0};
      logModel.visitCommits(session, new LoadingCommitVisitor(this, loaded, statusCallback, cancelFlag, anyCommits));
    } finally {
      session.close();
    }
    return anyCommits[0];
  }
}
