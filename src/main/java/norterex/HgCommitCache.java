/*
 * Mercurial commit cache: a repository model plus path state, a head revision index, a status
 * snapshot and the visible commit set. HgLogModel builds and fills these caches.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

class HgCommitCache extends RepoModelImpl implements CommitCache {
  final PathCache pathState;
  int revision;
  BranchSnapshot status;
  Set visibleCommits;

  HgCommitCache(FilePath branchCache, HgRevisionLog commits) {
    super(commits);
    this.visibleCommits = new HashSet();
    this.pathState = new PathCache(branchCache);
  }

  @Override
  public synchronized BranchSnapshot getStatus() {
    return status;
  }
}
