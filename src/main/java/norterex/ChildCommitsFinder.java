/*
 * Supplies the nodes the controller's resolver yields for a commit cache, or an empty list when
 * that cache has no current ref. The Object overload only casts and delegates.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;

class ChildCommitsFinder extends AbstractChildFinder {
  final CommitListController owner;

  ChildCommitsFinder(CommitListController owner) {
    this.owner = owner;
  }

  public Collection childrenOf(CommitCache commitCache) {
    return commitCache.getCurrentRef() != null ? GraphNode2.keysOf(owner.commitIndex.resolve(commitCache)) : Collections.emptyList();
  }

  @Override
  public Collection childrenOf(Object commitCache) {
    return childrenOf((CommitCache)commitCache);
  }
}
