package norterex;

import java.util.Collections;
import java.util.Set;

class HgCommitCache extends RepoModelImpl implements CommitCache {
  final PathCache pathState;
  int revision;
  BranchSnapshot status;
  Set visibleCommits;

  HgCommitCache(FilePath branchCache, HgRevisionLog commits) {
    super(commits);
    this.visibleCommits = Collections.emptySet();
    this.pathState = new PathCache(branchCache);
  }

  @Override
  public synchronized BranchSnapshot getStatus() {
    return status;
  }
}
