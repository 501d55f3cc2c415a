/*
 * Rebuilds the frame's line history whenever the commit table reports a range change; index and
 * count are ignored.
 */
package norterex;

class DetailsRefreshListener implements RangeListener {
  final CommitListPanel owner;

  DetailsRefreshListener(CommitListPanel owner) {
    this.owner = owner;
  }

  @Override
  public void rangeChanged(int index, int count) {
    this.owner.owner.refreshDetails();
  }
}
