/*
 * Changelog-walk filter that adds every changeset it is given to the supplied cache through the
 * model, and returns true for each so the walk is never asked to stop.
 */
package norterex;

class CacheFillingVisitor implements ChangesetFilter {
  final HgCommitCache cache;
  final HgLogModel model;

  CacheFillingVisitor(HgLogModel model, HgCommitCache cache) {
    this.model = model;
    this.cache = cache;
  }

  @Override
  public boolean matches(ChangesetInfo2 changeset) {
    model.addChangeset(changeset, cache);
    return true;
  }
}
