/*
 * Per-commit visitor for LoadCommitsTask. It counts commits for the status message and throws
 * RefreshException once the cancel flag is set. Otherwise it records that a commit arrived and
 * returns the controller's own onCommit answer, which decides whether the walk continues.
 */
package norterex;

class LoadingCommitVisitor implements CommitVisitor {
  final int[] counter;
  final StatusCallback progress;
  final CancelFlag cancelToken;
  final boolean[] loadedFlag;
  final LoadCommitsTask task;

  LoadingCommitVisitor(LoadCommitsTask owner, int[] counter, StatusCallback progress, CancelFlag cancelToken, boolean[] loadedFlag) {
    this.task = owner;
    this.counter = counter;
    this.progress = progress;
    this.cancelToken = cancelToken;
    this.loadedFlag = loadedFlag;
  }

  @Override
  public boolean onCommit(GraphNode commit) throws RefreshException {
    ++counter[0];
    progress.update(StatusMessages.message("Loading " + counter[0] + " commits"));
    if (cancelToken.isCancelled()) {
      throw new RefreshException();
    } else {
      loadedFlag[0] = true;
      return task.owner.onCommit(commit);
    }
  }
}
