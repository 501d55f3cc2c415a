/*
 * Holds the current Mercurial commit cache and builds replacements. buildCache reads branch heads,
 * bookmarks, the current ref and any in-progress merge or rebase into a fresh HgCommitCache. load
 * and loadFromRevisions assign it under the model's lock; loadFromRevisions first walks the
 * changelog to fill it. visitCommits walks down from the newest visible root, adding changesets
 * through CancellableCommitVisitor, which aborts if the cache is replaced mid-walk. Reads and
 * swaps of the cache synchronize on the model, while building and walking run outside that lock.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgChangeset;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgBranches;
import org.tmatesoft.hg.repo.HgChangelog;
import org.tmatesoft.hg.repo.HgMergeState;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRuntimeException;

public final class HgLogModel extends BaseLogModel {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.hg.log");
  /**
   * Current cache; null until load or loadFromRevisions assigns one, and read or replaced while
   * holding the model's lock.
   */
  HgCommitCache cache;

  public HgLogModel(RequestInfo requestInfo) {
    super(requestInfo);
  }

  @NotNull
  public synchronized CommitCache getCache() {
	Assert.notNull(cache);
	return cache;
  }

  /**
   * Registers the node with the cache's path state; the cache must be an HgCommitCache or the cast
   * fails.
   */
  protected void addCommit(GraphNode node, CommitCache cache) {
    ((HgCommitCache)cache).pathState.add(node);
  }

  @Override
  @NotNull
  public synchronized Object resolve(@NotNull ResolveKey key) {
    // Resolves against whichever cache is current at call time.
    return resolve(key, cache);
  }

  /**
   * Returns at once if a cache exists. The check and the assignment take the lock separately so
   * the build runs unlocked; two callers racing past the check both build, and the later
   * assignment stays.
   */
  public void load(RepoSession selectedBranches, ProgressCallback progress, CancelFlag cancelFlag) {
    synchronized (this) {
      if (cache != null) {
        return;
      }
    }

    HgCommitCache builder = buildCache(selectedBranches, progress);
    synchronized (this) {
      cache = builder;
    }
  }

  /**
   * Always rebuilds, even when a cache exists. It holds the repository lock while building and
   * walking, then swaps the new cache in.
   */
  public void loadFromRevisions(@NotNull AbstractChildFinder childrenFinder, RepoSession session, ProgressCallback progress, CancelFlag cancelFlag) {
    try {
      MercurialRepository mercurialRepo = session.getSession();
      mercurialRepo.lock();
      try {
        FilePath path = getPath();
        HgCommitCache builder = buildCache(session, progress);
        HgRepository repo = mercurialRepo.getRepository();

        try {
          HgLogWalker visitor = session.getLogWalker();
          int logPageSize;
          HgChangelog log;

          // At the repository root, the walk starts at the head revision or at the highest index
          // among the finder's nodes, whichever is larger, and ends 1000 below it. Example: head
          // 5000 and a finder node at 5200 give a start of 5200 and an end of 4200.
          if (path.isRoot()) {
            log = repo.getChangelog();
            logPageSize = builder.revision;
            for (Iterator i = childrenFinder.childrenOf(builder).iterator(); i.hasNext();) {
              NodeId node = (NodeId) i.next();
              Nodeid nodeid = NodeIdConverter.toNodeId(node);
              // Nodes unknown to the changelog, such as rolled-back ones, are logged and skipped
              // instead of failing the load.
              if (!log.isKnown(nodeid)) {
                HgLogModel.log.warn("Changeset '" + node + "' could not be found; " + "probably the changeset had been rolled back.");
              } else {
                logPageSize = Math.max(logPageSize, log.getRevisionIndex(nodeid));
              }
            }

            visitor.walkChangelog(logPageSize, logPageSize - 1000, path, new CacheFillingVisitor(this, builder), builder.pathState, progress, cancelFlag);
          } else {
            // For a subdirectory, the walk runs from the current ref down to revision 0. The first
            // changeset reported for the path becomes the new current ref; if none is reported,
            // the directory does not exist in the repository.
            final QueryResult firstCommit = new QueryResult();
            visitor.walkChangelog(mercurialRepo.getRevisionIndex(builder.currentRef), 0, path, new FirstCommitCollector(this, firstCommit, builder), builder.pathState, ProgressCallback.NONE, CancelFlag.NONE);
            builder.currentRef = (NodeId)firstCommit.get();
            if (builder.currentRef == null) {
              throw new RepositoryException("Directory '" + path.getPath() + "' not found in repository.");
            }
          }
        } catch (HgRuntimeException e) {
          // Mercurial runtime failures are converted by ExceptionWrapper.
          throw ExceptionWrapper.wrap(e);
        }

        // The cache is assigned only after the walk has finished, so readers never see it half
        // filled.
        synchronized (this) {
          cache = builder;
        }
      } finally {
        // Unlocks the repository even when building or walking throws.
        mercurialRepo.unlock();
      }
    } catch (Throwable t) {
      // Every throwable, checked ones included, propagates unchanged through sneakyThrow.
      throw sneakyThrow(t);
    }
  }

  /**
   * Requires a loaded cache. It replaces the visible set with a new set of the items' keys and
   * returns true, which makes CommitListController restart loading.
   */
  public synchronized boolean setVisibleCommits(Collection collection, boolean forceHead) {
    cache.visibleCommits = new HashSet (GraphNode2.keysOf(collection));
    return true;
  }

  /**
   * Adds to the current visible set; does nothing before any cache exists.
   */
  public synchronized void addVisibleCommits(@NotNull Collection collection) {
    if (cache == null) {
      return;
    }

    cache.visibleCommits.addAll(collection);
  }

  /**
   * The cache, its collected roots and its path state are captured under the lock, so the walk
   * itself runs unlocked. If the cache is replaced meanwhile, CancellableCommitVisitor throws
   * RefreshException.
   */
  public void visitCommits(RepoSession session, CommitVisitor commitVisitor) {
    boolean[] cancelled = {false};
    MercurialRepository logProvider = session.getSession();
    HgCommitCache cache;
    Set roots;
    PathCache inFlow;
    synchronized (this) {
      cache = this.cache;
      roots = new HashSet(cache.nodeTree.collect(cache.visibleCommits, GraphView.asNavigator(cache.nodeTree), true));
      inFlow = cache.pathState;
    }

    // With no visible roots there is nothing to walk.
    if (roots.isEmpty()) {
      return;
    }

    // Every root must be known to the repository. Example: roots at revisions 12, 40 and 7 give a
    // max of 40, and the walk runs from 40 down to 0.
    int min = Integer.MAX_VALUE;
    int max = Integer.MIN_VALUE;
    Iterator i = roots.iterator();

    while (i.hasNext()) {
      NodeId node = (NodeId) i.next();
      int rev = logProvider.getRevisionIndex(node);
      Assert.isTrue(rev >= 0);
      min = Math.min(min, rev);
      max = Math.max(max, rev);
    }
    ChangesetFilter visitor = new CancellableCommitVisitor(this, cache, cancelled, commitVisitor);
    // Cancellation reaches this walk only through the visitor's return value and RefreshException.
    session.getLogWalker().walkChangelog(max, 0, getPath(), visitor, inFlow, ProgressCallback.NONE, CancelFlag.NONE);
  }

  /**
   * Creates a cache holding path state, status, head revision index, working-copy branch, active
   * bookmark name, and a map from each branch and bookmark key to its head nodes. It also picks
   * the current ref. At the repository root it additionally seeds graph nodes for the current ref,
   * every mapped head and any in-progress merge or rebase. Throws RepositoryException when no
   * commit exists.
   */
  private HgCommitCache buildCache(RepoSession selectedBranches, ProgressCallback statusCallback) {
    try {
      MercurialRepository repoBuilder = selectedBranches.getSession();
      HgRevisionLog commits = HgRevisionLog.open(getRequestInfo().getRepoHandle(), repoBuilder);
      FilePath branchCache = this.getPath();
      HgCommitCache currentBranch = new HgCommitCache (branchCache, commits);
      HgCommitCache builder = currentBranch;
      currentBranch.pathState.load(repoBuilder);
      builder.status = BranchSnapshot.of(repoBuilder);
      // The cache starts with an empty selection, node tree and ref map.
      builder.selected.clear();
      builder.nodeTree.reset();
      builder.refMap.clear();
      HgRepository rawRepo = repoBuilder.getRepository();

      try {
        BookmarkState repoState = repoBuilder.getWorkingState();
        // loadFromRevisions uses this head index as its default walk start.
        builder.revision = repoBuilder.getHeadRevision();
        builder.head = new BookmarkName(rawRepo.getWorkingCopyBranchName());
        builder.tip = repoState.getActiveName();
        statusCallback.update(StatusMessages.message("Updating branch cache"));

        // Each named branch maps to all of its heads; marks holds only that branch's own key.
        for (Iterator i = MercurialRepository.getBranches(rawRepo).getAllBranches().iterator(); i.hasNext();) {
          HgBranches.BranchInfo branch = (HgBranches.BranchInfo) i.next();
          BookmarkName ref = new BookmarkName(branch.getName());
          List marks = new ArrayList();
          marks.add(new BranchNode(ref));
          Iterator it = branch.getHeads().iterator();

          while (it.hasNext()) {
            Nodeid rev = (Nodeid) it.next();
            NodeId node = Assert.notNull(NodeIdConverter.toRevisionId(rev));
            Iterator k = marks.iterator();

            while (k.hasNext()) {
              BranchKey key = (BranchKey) k.next();
              // The list is created on first use, so a branch with several heads gets a single
              // list holding all of them.
              builder.refMap.computeIfAbsent(key, unused -> new ArrayList<>()).add(node);
            }
          }
        }

        // Each bookmark adds the one revision it points at to the list under its own key.
        for (Iterator i = repoState.getBookmarks().iterator(); i.hasNext();) {
          Bookmark bookmark = (Bookmark)i.next();
          final NamedHead ref = new NamedHead(bookmark);
          NodeId node = Assert.notNull(bookmark.getRevision());
          builder.refMap.computeIfAbsent(ref, unused -> new ArrayList<>()).add(node);
        }
        HgRepository logVisitor = selectedBranches.getSession().getRepository();
        statusCallback.update(StatusMessages.message("Performing log"));
        // The current ref prefers the log's head node and falls back to the repository tip.
        builder.currentRef = commits.getHeadNode();
        if (builder.currentRef == null) {
          builder.currentRef = repoBuilder.getTip();
        }
        if (builder.currentRef == null) {
          throw new RepositoryException("No commit found.", "The repository seems to be empty.");
        }

        // Graph nodes are seeded here only for the whole repository.
        if (branchCache.isRoot()) {
          HgMergeState rebaseInfo = logVisitor.getMergeState();
          // During an uncommitted merge or rebase, a node without a revision is added and linked
          // to both working-copy parents.
          if (rebaseInfo.isMerging()) {
            PullRequestNumber node = repoBuilder.getRebaseInfo();
            Nodeid parent1Id = rebaseInfo.getFirstParent();
            Nodeid parent2Id = rebaseInfo.getSecondParent();
            if (parent1Id != null && parent2Id != null) {
              // The label depends on whether rebase info was found.
              GraphNode mergeNode = addNode (null, node != null ? "Rebasing (in progress)" : "Merging (not yet committed)", builder);
              addCommit(mergeNode, builder);
              NodeId parent1Rev = NodeIdConverter.toRevisionId(parent1Id);
              HgChangeset csParent1 = repoBuilder.getChangeset(repoBuilder.getRevisionIndex(parent1Rev));
              ChangesetInfo2 csInfo1 = ChangesetInfo2.fromChangeset(FilePath.ROOT, csParent1, false, true);
              GraphNode ref1Node = addNode(csInfo1.getRevision(), null, builder);
              link(mergeNode, ref1Node, builder);
              NodeId parent2Rev = NodeIdConverter.toRevisionId(parent2Id);
              HgChangeset csParent2 = repoBuilder.getChangeset(repoBuilder.getRevisionIndex(parent2Rev));
              ChangesetInfo2 csInfo2 = ChangesetInfo2.fromChangeset(FilePath.ROOT, csParent2, false, true);
              GraphNode ref2Node = addNode(csInfo2.getRevision(), null, builder);
              link(mergeNode, ref2Node, builder);
              addChangeset(csInfo1, builder);
              addChangeset(csInfo2, builder);
              // For a rebase, the base is linked from the merge node unless it is one of the
              // parents. The branch node is linked from the base unless it equals a parent or the
              // base. addLink also records these edges on the nodes, and NullCheckedRowPainter
              // checks for them with hasLink.
              if (node != null) {
                NodeId baseNodeId = (NodeId)node.getFirst();
                HgChangeset csBase = repoBuilder.getChangeset(repoBuilder.getRevisionIndex(baseNodeId));
                ChangesetInfo2 csInfoBase = ChangesetInfo2.fromChangeset(FilePath.ROOT, csBase, false, true);
                GraphNode baseNode = addNode(csInfoBase.getRevision(), null, builder);
                if (!baseNodeId.equals(parent1Rev) && !baseNodeId.equals(parent2Rev)) {
                  link(mergeNode, baseNode, builder);
                  mergeNode.addLink(baseNode);
                  addChangeset(csInfoBase, builder);
                }
                NodeId branchNodeId = (NodeId)node.getSecond();
                if (branchNodeId != null) {
                  HgChangeset changeset = repoBuilder.getChangeset(repoBuilder.getRevisionIndex(branchNodeId));
                  ChangesetInfo2 branchInfo = ChangesetInfo2.fromChangeset(FilePath.ROOT, changeset, false, true);
                  GraphNode branchGraphNode = addNode(branchInfo.getRevision(), null, builder);
                  if (!branchNodeId.equals(parent1Rev) && !branchNodeId.equals(parent2Rev) && !branchNodeId.equals(baseNodeId)) {
                    link(baseNode, branchGraphNode, builder);
                    baseNode.addLink(branchGraphNode);
                    addChangeset(branchInfo, builder);
                  }
                }
              }
            }
          }
          if (builder.currentRef != null) {
            // Seeds the graph with the current ref, then with every branch and bookmark head.
            addNode(builder.currentRef, null, builder);
          }

          for (Iterator i = builder.refMap.keySet().iterator(); i.hasNext();) {
            BranchKey ref = (BranchKey)i.next();
            for (Iterator j = builder.refMap.get(ref).iterator(); j.hasNext();) {
              NodeId rev = (NodeId)j.next();
              addNode(rev, null, builder);
            }
          }
        }
        return builder;
      } catch (HgRuntimeException e) {
        throw ExceptionWrapper.wrap(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  protected void addCommit(GraphNode node, RepoModel cache) {
    // Bridges the base class's RepoModel signature to the CommitCache overload.
    addCommit(node, (CommitCache)cache);
  }

  @Override
  public RepoModel getBranchCache() {
    // Returns the current cache, and fails if none is loaded, the same as getSnapshot.
    return getCache();
  }

  @Override
  public CommitCache getSnapshot() {
    return getCache();
  }

  // Rethrows the given throwable unchanged, without having to declare checked exceptions.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
