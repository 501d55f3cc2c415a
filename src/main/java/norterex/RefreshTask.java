/*
 * Runnable that, unless the controller is disposed, resolves the current cache's visible nodes and
 * applies them as the controller's filter.
 */
package norterex;

class RefreshTask implements Runnable {
  final CommitListController owner;

  RefreshTask(CommitListController owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (!owner.isDisposed()) {
      owner.applyFilter(owner.commitIndex.resolve(owner.getLogModel().getCache()));
    }
  }
}
