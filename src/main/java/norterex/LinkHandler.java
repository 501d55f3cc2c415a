/*
 * Link callback for refresh walks: for each finished commit it increases the progress total and
 * updates the state's refs, passing whether a current commit was given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LinkHandler implements ProgressMonitor3 {
  final ProgressReporter tracker;
  final SyncState state;

  final GraphLoader owner;

  LinkHandler(GraphLoader owner, ProgressReporter tracker, SyncState state) {
    this.owner = owner;
    this.tracker = tracker;
    this.state = state;
  }

  @Override
  public void onCommitFinished(@NotNull CommitInfo commit, CommitInfo currentInfo) {
    this.tracker.incrementTotal();
    this.state.refs.updateFromCommit(commit, currentInfo != null);
  }
}
