/*
 * Walk filter that records the first changeset's revision in the holder and adds it to the cache.
 * It returns false, so the walk can end after that single changeset.
 */
package norterex;

class FirstCommitCollector implements ChangesetFilter {
  final QueryResult holder;
  final HgCommitCache cache;
  final HgLogModel model;

  FirstCommitCollector(HgLogModel model, QueryResult holder, HgCommitCache cache) {
    this.model = model;
    this.holder = holder;
    this.cache = cache;
  }

  @Override
  public boolean matches(ChangesetInfo2 changeset) {
    holder.set(changeset.getRevision());
    model.addChangeset(changeset, cache);
    return false;
  }
}
