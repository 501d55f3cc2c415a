/*
 * Commit handler for refresh walks: it adds each commit to the graph through
 * GraphLoader.addCommitNode and counts progress only for commits that are kept.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FilterCallback implements CommitHandler {
  final SyncState state;
  final CancelFlag progress;
  final ProgressReporter tracker;

  final GraphLoader owner;

  FilterCallback(GraphLoader owner, SyncState state, CancelFlag progress, ProgressReporter tracker) {
    this.owner = owner;
    this.state = state;
    this.progress = progress;
    this.tracker = tracker;
  }

  @Override
  public boolean handle(@NotNull CommitInfo currentInfo, @NotNull RepositoryContext context) {
    // A null result means the sync step rejected the commit, so false is returned and progress is
    // not advanced.
    if (this.owner.addCommitNode(currentInfo, this.state, context, this.progress) == null) {
      return false;
    } else {
      this.tracker.incrementDone();
      return true;
    }
  }
}
