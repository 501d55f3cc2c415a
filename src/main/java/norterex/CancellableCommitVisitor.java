/*
 * Changelog-walk filter that adds each changeset to the model's cache and passes the resulting
 * node to a CommitVisitor. The visitor's answer is written to the shared stopped array and
 * returned, so a false answer asks the walk to end.
 */
package norterex;

class CancellableCommitVisitor implements ChangesetFilter {
  final HgCommitCache cache;
  final boolean[] stopped;
  final CommitVisitor visitor;
  final HgLogModel model;

  CancellableCommitVisitor(HgLogModel model, HgCommitCache commitCache, boolean[] cancelled, CommitVisitor commitVisitor) {
    this.model = model;
    this.cache = commitCache;
    this.stopped = cancelled;
    this.visitor = commitVisitor;
  }

  @Override
  public boolean matches(ChangesetInfo2 changeset) throws RefreshException {
    GraphNode commit;

    synchronized (model) {
      // If the model has swapped in a different cache since the walk began, the walk is stale and
      // aborts, rather than adding nodes to a cache nobody reads.
      if (cache != model.cache) {
        throw new RefreshException();
      }

      commit = model.addChangeset(changeset, cache);
    }

    stopped[0] = !visitor.onCommit(commit);
    return !stopped[0];
  }
}
