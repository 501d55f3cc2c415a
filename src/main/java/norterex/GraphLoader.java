/*
 * Builds and keeps a commit graph (a SyncState) for one repository, optionally narrowed to a file
 * path. load builds the state once and refresh rebuilds it: buildState gathers the head, refs,
 * reflog, stashes and pending merges; then a CommitSelector walks from the start ids, and
 * FilterCallback and LinkHandler feed each commit back through addCommitNode. updateTargets and
 * visit change the walk targets later, caching a selector in the state until the targets change
 * again. The state field is read and replaced under this object's monitor, while the slow walks
 * run outside it. updateLostCommits recomputes lostCommits after each build or walk.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ReflogEntry;
import org.eclipse.jgit.lib.ReflogReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GraphLoader extends NodeContentSetter implements ProjectContext, GraphLoaderContext {
  @NotNull
  static final Logger2 LOG;

  @NotNull
  private final RepoPath repoPath;

  /**
   * Null whenever the file path is the root; otherwise buildState resolves the head starting from
   * this id instead of the repository head.
   */
  @Nullable
  private final NodeId fallbackId;

  private final boolean followMoves;

  @NotNull
  private final FilePath filePath;

  @NotNull
  private final SyncHooks listener;

  /**
   * Set through setHeadId; refresh adds it to the start ids of its walk.
   */
  @Nullable
  private NodeId headId;

  /**
   * Null until load or refresh has stored a state; isLoaded, compute and getCurrentKey depend on
   * it.
   */
  @Nullable
  SyncState state;

  public static Set toSet(Collection collection) {
    return RefSnapshot.filterIgnored(collection);
  }

  public static Merger createMerger(FilePath path, RepositoryContext context, CommitWalker walker) {
    return Merger.create(context, walker, path);
  }

  public GraphLoader(@NotNull LogSource source, @Nullable NodeId fallback, boolean followMoves, @NotNull SyncHooks listener) {
    this.repoPath = new RepoPath(source.getRoot().getRoot());
    this.fallbackId = source.getFilePath().isRoot() ? null : fallback;
    this.followMoves = followMoves;
    this.filePath = source.getFilePath();
    this.listener = listener;
  }

  @Override
  @NotNull
  public synchronized Object compute(@NotNull LogQuery action) {
    // The graph is dereferenced directly, so load or refresh must have run before any query.
    this.state.graph.verify();
    return action.query(GraphView.asNavigator(this.state.graph), this.state.graph);
  }

  @Override
  @NotNull
  public synchronized SyncContext getCurrentKey() {
    // Fails the assertion if no state has been loaded yet.
    return Assert.notNull(this.state);
  }

  /** What the actions on the log's commits run on (loaded or not). */
  @NotNull
  public GraphLoaderContext getSessionState() {
    return this;
  }

  @NotNull
  @Override
  public ActionContext getActionContext() {
    return new TreeActionContext(new RepoHandle(getRepositoryDir()));
  }

  public synchronized boolean isLoaded() {
    return this.state != null;
  }

  public RepoPath getRepository() {
    return this.repoPath;
  }

  public File getRepositoryDir() {
    return this.repoPath.getFile();
  }

  public FilePath getFilePath() {
    return this.filePath;
  }

  @Nullable
  public NodeId getFallbackId() {
    return this.fallbackId;
  }

  /**
   * Calling this again once a state exists only re-checks the repository state and does not
   * rebuild anything.
   */
  public void load(
      @NotNull ReviewSnapshot repository,
      @NotNull SyncOptions options,
      @NotNull CancelFlag cancel
  ) throws RepositoryException {
    synchronized (this) {
      if (this.state != null) {
        this.checkState(this.state.context.getState());
        return;
      }
    }

    // The build runs without holding the monitor, so compute and isLoaded are not blocked while
    // the repository is walked.
    SyncState nstate = this.buildState(repository, options, cancel);
    synchronized (this) {
      this.state = nstate;
      // With oldestDate cleared, a later refresh that keeps the hidden commits takes the non-date
      // path at the walk choice below.
      this.state.oldestDate = null;
    }
    // Throws when the repository is neither SAFE nor BARE; the new state has already been stored
    // by then.
    this.checkState(nstate.getContext().getState());
  }

  public void setHeadId(NodeId id) {
    synchronized (this) {
      this.headId = id;
    }
  }

  public void refresh(
      @NotNull AbstractChildFinder repositories,
      @NotNull AbstractChildFinder submodules,
      @NotNull AbstractChildFinder extra,
      @NotNull SnapshotFactory snapshots,
      boolean refreshHidden,
      @NotNull SyncOptions options,
      StatusCallback callback,
      @NotNull CancelFlag cancel
  ) {
    callback.update(StatusMessages.message("Initializing"));
    ReviewSnapshot snapshot = snapshots.create(this.repoPath);
    SyncState usedState;
    try {
      // The snapshot is closed even when building fails.
      usedState = this.buildState(snapshot, options, cancel);
    } finally {
      snapshot.close();
    }

    Date oldestDate;
    synchronized (this) {
      // Unless refreshHidden is set, the previous oldest date and lost commits carry over into the
      // new state; with no previous state both start empty.
      if (this.state != null) {
        if (!refreshHidden) {
          oldestDate = this.state.oldestDate;
          usedState.lostCommits.addAll(this.state.lostCommits);
        } else {
          oldestDate = null;
        }
      } else {
        oldestDate = null;
      }
    }

    Collection matchingChildren = repositories.childrenOf(usedState);
    usedState.targets = new HashSet(matchingChildren);
    usedState.extraTargets = new HashSet(extra.childrenOf(usedState));
    // Clearing the selector makes the next visit build a new one from these targets.
    usedState.selector = null;
    Set startIds = new HashSet();
    List filters = new ArrayList();
    // For a file path every ref tip and the resolved head start the walk; for the root only headId
    // and the matching children do.
    if (!this.filePath.isRoot()) {
      for (Ref refInfo : usedState.refs.getRefs()) {
        startIds.add(refInfo.getCommitId());
      }

      if (usedState.resolvedHeadId != null) {
        startIds.add(usedState.resolvedHeadId);
      }
    }

    if (this.headId != null) {
      startIds.add(this.headId);
    }

    startIds.addAll(matchingChildren);
    for (NodeId id : (Collection<NodeId>) submodules.childrenOf(usedState)) {
      filters.add(id);
    }

    // A single walk from the target id is used only for a file path with no carried oldest date
    // and no submodule filter ids; every other case runs the filtered walk below.
    if (!this.filePath.isRoot() && oldestDate == null && filters.size() <= 0) {
      if (usedState.getTargetId() != null) {
        walkFrom(
          this.filePath,
          Assert.notNull(usedState.getTargetId()),
          this.followMoves,
          usedState.onDemand,
          usedState.refs,
          cancel,
          new ChangeRecordHandler(this, usedState, snapshot, cancel),
          new HandleSupplier(this.repoPath, snapshots)
        );
      }
    } else {
      ProgressReporter tracker = new ProgressReporter(callback);
      FilterCallback commitCallback = new FilterCallback(this, usedState, cancel, tracker);
      // Commits are bundled 1000 at a time only for the root path without a sync step; for
      // example, a file-path walk or a stepped walk uses bundles of 1.
      int bundleSize = this.filePath.isRoot() && usedState.getStep() == null ? 1000 : 1;
      LimitedVisitor visitor;
      // A carried oldest date selects a DateFilter; otherwise RemainingCommitsFilter is used with
      // the submodule ids as filters.
      if (oldestDate != null) {
        visitor = new DateFilter(commitCallback, bundleSize, oldestDate);
      } else {
        visitor = new RemainingCommitsFilter(commitCallback, bundleSize, filters);
      }

      CommitSelector selector;
      if (this.filePath.isRoot()) {
        selector = CommitSelector.create(startIds);
      } else {
        // For a file path each start id is paired with its path override, or with this loader's
        // path when it has none.
        selector = CommitSelector.createLimited(resolveTargets(startIds, usedState), this.followMoves, usedState.onDemand);
      }

      LinkHandler linkHandler = new LinkHandler(this, tracker, usedState);
      selector.select(new HandleSupplier(this.repoPath, snapshots), visitor, linkHandler, cancel);
    }

    // Lost commits are computed before the new state is published, so readers see either the old
    // state or the fully built one.
    updateLostCommits(usedState);
    synchronized (this) {
      this.state = usedState;
    }
  }

  /**
   * Returns true and clears the cached selector only when the targets or the extra targets differ
   * from the stored ones. The caller's collection is changed in place: for example, a target A
   * that the merger replaces with B becomes B.
   */
  public synchronized boolean updateTargets(@NotNull Collection targets) {
    Set<NodeId> extraTargets = new HashSet();
    // For a file path the extra targets are the resolved head, every ref tip and the pending ids;
    // for the root they start empty.
    if (!this.filePath.isRoot()) {
      if (this.state.resolvedHeadId != null) {
        extraTargets.add(this.state.resolvedHeadId);
      }

      for (Ref refInfo : this.state.refs.getRefs()) {
        extraTargets.add(refInfo.getCommitId());
      }

      extraTargets.addAll(this.state.pendingIds);
    }

    // The loop iterates over a copy because the targets collection is changed inside it.
    for (NodeId id : new HashSet<NodeId>(targets)) {
      NodeId replacement = this.state.merger.getReplacement(id);
      if (replacement != null && !Equality.equal(id, replacement)) {
        targets.remove(id);
        targets.add(replacement);
        extraTargets.remove(id);
        extraTargets.add(replacement);
      }
    }

    // An empty set is stored as null, so it compares equal to a state that has no extra targets.
    if (extraTargets.isEmpty()) {
      extraTargets = null;
    }

    Set<NodeId> newTargets = new HashSet(targets);
    if (Equality.equal(this.state.targets, newTargets) && Equality.equal(this.state.extraTargets, extraTargets)) {
      return false;
    } else {
      this.state.targets = new HashSet(targets);
      this.state.extraTargets = extraTargets;
      this.state.selector = null;
      return true;
    }
  }

  public void visit(
      @NotNull SnapshotFactory snapshots,
      @NotNull SearchVisitor callback,
      @NotNull StatusCallback status,
      @NotNull CancelFlag cancel
  ) {
    // A one-element array gives PausingLogHandler a flag it can set.
    final boolean[] rangeAdjusted = new boolean[]{false};
    ReviewSnapshot snapshot = snapshots.create(this.repoPath);

    CommitSelector selector;
    SyncState capturedState;
    try {
      // Fails the assertion if visit is called before any state exists.
      capturedState = Assert.notNull(this.state);
      boolean updateFromReflog = false;
      synchronized (this) {
        if (capturedState.targets == null) {
          // No targets have been set yet, so there is nothing to walk.
          return;
        }

        if (capturedState.selector == null && capturedState.includeReflog) {
          updateFromReflog = true;
        }
      }

      Set reflogCommitIds;
      // The reflog is read only when a new selector will be built and the state includes reflog
      // commits, and it is read outside the monitor.
      if (updateFromReflog) {
        reflogCommitIds = reflogCommits(snapshot.getContext());
      } else {
        reflogCommitIds = Collections.emptySet();
      }

      synchronized (this) {
        // The check is repeated because another thread may have built the selector between the two
        // synchronized blocks.
        if (capturedState.selector == null) {
          boolean followMoves = capturedState.followMoves;
          Set targetIds = new HashSet();
          Set lastTargetIds = new HashSet();
          targetIds.addAll(capturedState.targets);
          lastTargetIds.addAll(capturedState.targets);
          if (capturedState.extraTargets != null) {
            targetIds.addAll(capturedState.extraTargets);
            lastTargetIds.addAll(capturedState.extraTargets);
            // Extra targets are used once: after they are folded into a selector they are cleared.
            capturedState.extraTargets = null;
          }

          targetIds.addAll(reflogCommitIds);
          if (this.filePath.isRoot()) {
            selector = CommitSelector.create(targetIds);
          } else {
            selector = CommitSelector.createLimited(resolveTargets(targetIds, capturedState), followMoves, this.state.onDemand);
          }

          capturedState.selector = selector;
          // lastTargets records the targets and extra targets without the reflog ids.
          capturedState.lastTargets = lastTargetIds;
        } else {
          selector = capturedState.selector;
        }
      }
    } finally {
      snapshot.close();
    }

    try {
      ProgressReporter tracker = new ProgressReporter(status);
      PausingLogHandler handler = new PausingLogHandler(this, capturedState, cancel, tracker, rangeAdjusted, callback);
      EntryRemover remover = new EntryRemover(this, tracker, capturedState, callback);
      selector.select(new HandleSupplier(this.repoPath, snapshots), handler, remover, cancel);
    } finally {
      // Lost commits are recomputed even when the walk throws or is cancelled.
      updateLostCommits(this.state);
    }
  }

  /**
   * Assembles a fresh SyncState without touching the stored state. It resolves the head, registers
   * refs, reflog and stash commits, builds a pseudo node for an uncommitted merge with two or more
   * heads, and for the root path creates nodes for stash commits and every ref tip.
   */
  @SneakyThrows
  private SyncState buildState(
    @NotNull ReviewSnapshot snapshot,
    @NotNull SyncOptions options,
    CancelFlag cancel
  ) {
    RepositoryContext context = snapshot.getContext();
    CommitWalker walker = snapshot.getWalker();
    HeadState actionContext = HeadState.create(this.getRepository().getFile(), context, snapshot.getReferenceSource());
    NodeId actionHeadId = actionContext.getHeadId();
    NodeId resolvedHeadId;
    if (actionHeadId != null) {
      // The head is resolved from the fallback id when one exists, otherwise from the repository
      // head, following moves of the file path if enabled.
      resolvedHeadId = walker.resolve(new CommitRef(this.fallbackId != null ? this.fallbackId : actionHeadId, this.filePath), this.followMoves, cancel);
    } else {
      resolvedHeadId = null;
    }

    StatusReader status = StatusReader.forContext(context);
    SyncState created = new SyncState(
      this,
      actionContext,
      options.getStep(),
      actionContext.getAdditionalIds(),
      this.followMoves && resolvedHeadId != null && walker.isReachable(this.filePath, resolvedHeadId),
      options.isForce(),
      options.isOnDemand(),
      options.isClean(),
      actionContext.getExcludedIds(),
      createMerger(this.filePath, context, walker),
      new RefSnapshot(this.filePath, options.isVerbose()),
      shallowSet(context, snapshot.getShallowOptions()),
      status,
      null
    );
    created.resolvedHeadId = resolvedHeadId;
    created.actionHeadId = actionHeadId;
    created.refs.update(actionContext, snapshot.getRefUpdates());
    // The collector gathers the head, every ref tip (local branches also as branches), reflog ids
    // and merger sources; it is run only when stashes exist, to fill stashIds.
    NodeCollector collector = new NodeCollector(context);
    if (actionHeadId != null) {
      collector.add(actionHeadId);
    }

    for (Ref refInfo : created.refs.getRefs()) {
      RefName refName = refInfo.getRefName();
      if (!refName.isRemote() && !refName.isTag()) {
        collector.addBranch(refInfo.getCommitId());
      }
      collector.add(refInfo.getCommitId());
    }

    if (created.includeReflog) {
      for (NodeId id : (Set<NodeId>) reflogCommits(context)) {
        collector.add(id);
        nodeFor(id, null, created);
      }
    }

    for (NodeId sourceId : (Set<NodeId>) created.merger.getSourceIds()) {
      collector.add(sourceId);
    }

    if (created.stashes.getStashTips().size() > 0 || created.stashes.getStashHeads().size() > 0) {
      List stashIds = new ArrayList();
      // This collection runs with CancelFlag.NONE, so it cannot be cancelled.
      collector.collect(stashIds, null, null, CancelFlag.NONE);
      for (NodeId id : (List<NodeId>) stashIds) {
        created.stashIds.add(id);
      }
    }

    // For the root path each stash commit becomes a node tied to its source's replacement node; a
    // stash id already in the graph is logged and skipped.
    if (this.filePath.isRoot()) {
      for (NodeId sourceId : (Set<NodeId>) created.merger.getSourceIds()) {
        LogNode sourceNode = nodeFor(Assert.notNull(created.merger.getReplacement(sourceId)), null, created);
        for (CommitInfo info : (List<CommitInfo>) created.merger.getCommits(sourceId)) {
          NodeId stashNodeId = info.getId();
          LogNode existingNode = (LogNode) created.graph.getNode(stashNodeId);
          if (existingNode != null) {
            LOG.warn("Stash node " + existingNode.getLabel() + " already exists; ignored.");
          } else {
            LogNode stashNode = createNode(stashNodeId, null, created, sourceNode);
            stashNode.setStashOf(sourceId);
            stashNode.setStash(true);
            this.assignContent(stashNode, (NodeContent) info);
            created.refs.removeRef(stashNode);
          }
        }
      }
    }

    // A merge in progress needs at least two pending ids.
    if (created.pendingIds.size() >= 2) {
      Set seenIds = new HashSet();
      List uniqueCommits = new ArrayList();
      for (NodeId targetId : created.pendingIds) {
        FilePath relevantPath;
        if (!this.filePath.isRoot()) {
          RevWalk revWalk = new RevWalk(context.getRepository());
          RevCommit head = RepositoryContext.parseCommit(revWalk, ObjectIds.toObjectId(created.resolvedHeadId));
          RevCommit target = RepositoryContext.parseCommit(revWalk, ObjectIds.toObjectId(targetId));
          RenameDetector detector = RenameDetector.forRepository(context.getRepository());
          // For a file path, rename detection between the target's tree and the head's tree gives
          // the file's older path; a differing path is recorded as an override for that target.
          RenameResult mapping = detector.detect(target.getTree(), head.getTree(), this.filePath);
          if (mapping != null) {
            relevantPath = mapping.getOldPath();
          } else {
            relevantPath = this.filePath;
          }

          if (!this.filePath.isRoot() && !Equality.equal(relevantPath, this.filePath)) {
            created.pathOverrides.put(targetId, relevantPath);
          }
        } else {
          relevantPath = this.filePath;
        }

        // Each target is walked separately; the shared seenIds set keeps a commit reached from two
        // targets in uniqueCommits only once.
        walkFrom(
          relevantPath,
          targetId,
          this.followMoves,
          created.onDemand,
          created.refs,
          cancel,
          new UniqueEntryCollector(this, seenIds, uniqueCommits),
          new ContextRepoProvider(context, snapshot.getReferenceSource())
        );
      }

      // An uncommitted merge gets a pseudo node linked to all merged heads
      if (uniqueCommits.size() >= 2) {
        LogNode combiner = createNode(null, "Merging (not yet committed)", created, null);
        combiner.setStash(true);
        this.storeNode(combiner, created);
        for (CommitInfo info : (List<CommitInfo>) uniqueCommits) {
          NodeId nodeId = info.getId();
          LogNode child = (LogNode) created.graph.getNode(nodeId);
          boolean needsAdd = false;
          if (child == null) {
            // Commits not yet in the graph are created here and linked first, then filled in by
            // addCommitNode.
            child = createNode(nodeId, nodeId.getHash(), created, null);
            needsAdd = true;
          }

          this.linkNodes(combiner, child, created);
          if (needsAdd) {
            this.addCommitNode(info, created, context, cancel);
          }
        }
      }
    }

    if (created.resolvedHeadId != null) {
      resolvedHeadId = walker.resolve(new CommitRef(created.resolvedHeadId, this.filePath), this.followMoves, cancel);
      if (resolvedHeadId != null) {
        // For the root path, resolving the head must give back the same id.
        Assert.isTrue(!this.filePath.isRoot() || resolvedHeadId.equals(created.resolvedHeadId));
        created.resolvedHeadId = resolvedHeadId;
      }
    }

    // For the root path every ref tip gets a node and is removed from the pending refs before the
    // listener receives them.
    if (this.filePath.isRoot()) {
      for (Ref refInfo : created.refs.getRefs()) {
        NodeId refTarget = refInfo.getCommitId();
        LogNode targetNode = nodeFor(refTarget, null, created);
        created.refs.removeRef(targetNode);
      }

      this.listener.addRefs(created, created.refs, snapshot);
    }

    updateLostCommits(created);
    return created;
  }

  void addCommit(CommitInfo info, boolean pending, SyncState state) {
    // Only commits on the root path may update the refs.
    Assert.isTrue(info.getPath().isRoot());
    state.refs.updateFromCommit(info, pending);
  }

  /**
   * Returns null when the sync step rejects the commit, otherwise the commit's node, which is
   * created if needed. A node that already has a commit is returned unchanged, so visiting a
   * commit twice is harmless. The step is matched outside the monitor, and a DownloadException
   * from it is rethrown as a RefreshException.
   */
  @SneakyThrows
  LogNode addCommitNode(
      @NotNull CommitInfo commit,
      @NotNull SyncState state,
      @NotNull RepositoryContext context,
      CancelFlag cancel
  ) {
    SyncStep step;
    synchronized (this) {
      step = state.getStep();
    }

    try {
      if (step != null && !step.matches(commit, state.refs.getRefsAt(commit.getId()), context, cancel)) {
        return null;
      }
    } catch (DownloadException e) {
      throw new RefreshException(e);
    }

    synchronized (this) {
      NodeId commitId = commit.getId();
      LogNode current = nodeFor(commitId, null, state);
      state.refs.removeRef(current);
      if (!this.filePath.isRoot() && !Equality.equal(commit.getPath(), this.filePath)) {
        state.pathOverrides.put(commitId, commit.getPath());
      }

      if (current.getCommit() != null) {
        return current;
      }

      // A node that has no commit yet must not be tied to a stash parent.
      Assert.isTrue(current.getParent() == null);
      if (LOG.isDebugEnabled()) {
        LOG.debug("Adding " + commit.getId());
      }

      this.assignContent(current, (NodeContent) commit);
      current.setStash(state.stashIds.contains(commitId));
      // Keep the oldest commit date seen so far
      Date date = commit.getDate();
      if (state.oldestDate == null) {
        state.oldestDate = date;
      } else {
        // For example, with an oldest date of 09:00, a commit at 11:00 leaves 09:00 in place and a
        // commit at 08:00 replaces it.
        state.oldestDate = date != null && date.getTime() >= state.oldestDate.getTime() ? state.oldestDate : date;
      }

      for (NodeId parentId : (List<NodeId>) commit.getParentIds()) {
        // Parent nodes that do not exist yet are created, labelled with their hash.
        LogNode parentNode = nodeFor(parentId, parentId.getHash(), state);
        this.linkNodes(current, parentNode, state);
      }

      state.graph.addNode(current);
      // Stash commits whose source is this commit are attached now that it exists. A link is made
      // only when the child is tied to this commit and the parent is untied or also tied to it;
      // otherwise a warning is logged.
      for (NodeId childId : (Collection<NodeId>) state.merger.getChildIds(commitId)) {
        for (CommitInfo child : (List<CommitInfo>) state.merger.getCommits(childId)) {
          LogNode childNode = Assert.notNull(nodeFor(child.getId(), null, state));
          for (NodeId parentId : (List<NodeId>) child.getParentIds()) {
            LogNode parentNode = nodeFor(parentId, null, state);
            if (childNode.getParent() == current && (parentNode.getParent() == null || parentNode.getParent() == current)) {
              this.linkNodes(childNode, parentNode, state);
            } else {
              LOG.warn("Skipping link between node " + childNode.getLabel() + " and its parent " + parentNode.getLabel() + " as one of the nodes does not tie to stash " + current.getLabel());
            }
          }

          LogNode parent = (LogNode) childNode.getParent();
          // A stash node tied to another commit is only logged and is not added to the graph here.
          if (parent != null && parent != current) {
            LOG.warn("Stash node " + childNode.getLabel() + " should be tied to parent " + parent.getLabel() + " but is added at node " + current.getLabel());
          } else {
            state.graph.addNode(childNode);
          }
        }
      }

      return current;
    }
  }

  private void storeNode(LogNode node, SyncState state) {
    state.graph.addNode(node);
  }

  /**
   * After linking, the second node leaves state.nodes, so that set keeps only nodes never linked
   * to as a second argument; updateLostCommits starts from it.
   */
  private void linkNodes(LogNode parent, LogNode node, SyncState state) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Linking " + parent + " --> " + node);
    }

    state.graph.link(parent, node);
    state.nodes.remove(node);
  }

  private LogNode createNode(NodeId id, String label, @NotNull SyncState state, LogNode stashOf) {
    // The id must not already be present; with a null id this allows at most one pseudo node per
    // graph.
    Assert.isTrue(state.graph.getNode(id) == null);
    LogNode node = new LogNode(id, label, stashOf, state.extraIds.contains(id));
    state.graph.putNode(node);
    state.nodes.add(node);
    return node;
  }

  private void checkState(RepositoryState headState) throws RepositoryException {
    if (headState != RepositoryState.SAFE && headState != RepositoryState.BARE) {
      throw new RepositoryException("Can't create Log for repository.", "The repository at '" + this.repoPath.getFile() + "' is in '" + headState + "' state.");
    }
  }

  /**
   * Looks the node up or creates it; the label is used only on creation.
   */
  static LogNode nodeFor(@NotNull NodeId id, String label, SyncState state) {
    LogNode node = (LogNode) state.graph.getNode(id);
    if (node == null) {
      node = new LogNode(id, label, null, state.extraIds.contains(id));
      state.graph.putNode(node);
      state.nodes.add(node);
    }

    return node;
  }

  /**
   * Returns the repository's shallow commit ids, plus the head commit when the clone options are
   * both shallow and enabled.
   */
  @SneakyThrows
  private static Set shallowSet(
      @NotNull RepositoryContext context,
      @NotNull CloneOptions cloneOptions
  ) {
    Set ids = new HashSet();

    try {
      for (ObjectId id : context.getRepository().newObjectReader().getShallowCommits()) {
        ids.add(ObjectIds.toNodeId(id));
      }
    } catch (IOException e) {
      throw new RepositoryException(e);
    }

    try {
      if (cloneOptions.isShallow() && cloneOptions.isEnabled()) {
        ids.add(context.getHeadCommit());
      }

      return ids;
    } catch (CloneException e) {
      throw RepositoryContext.toRuntime(e);
    }
  }

  /**
   * Keeps only those previous lost commits that are still collected from state.nodes, then adds
   * every collected id that is not a ref tip, a merger replacement or a stash commit. For example,
   * if {A, B, C} are collected and a ref points at A, then B and C are added as lost.
   */
  private static void updateLostCommits(SyncState state) {
    Set<NodeId> usedIds = new HashSet(LogNode.collectIds(state.nodes));
    Set<NodeId> prevLost = state.lostCommits;
    prevLost.retainAll(usedIds);
    Set<NodeId> usedPreviously = new HashSet();
    for (Ref refInfo : state.refs.getRefs()) {
      usedPreviously.add(refInfo.getCommitId());
    }

    Merger stashes = state.merger;
    for (NodeId sourceId : (Set<NodeId>) stashes.getSourceIds()) {
      usedPreviously.add(stashes.getReplacement(sourceId));
      for (CommitInfo info : (List<CommitInfo>) stashes.getCommits(sourceId)) {
        usedPreviously.add(info.getId());
      }
    }

    for (NodeId id : usedIds) {
      if (!usedPreviously.contains(id)) {
        prevLost.add(id);
      }
    }
  }

  @SneakyThrows
  private static Set reflogCommits(RepositoryContext context) {
    Repository repository = context.getRepository();
    Set reflogCommits = new HashSet();

    try {
      for (String name : repository.getAllRefs().keySet()) {
        ReflogReader reader = repository.getReflogReader(name);
        if (reader != null) {
          for (ReflogEntry reflogEntry : reader.getReverseEntries()) {
            ObjectId newId = reflogEntry.getNewId();
            // A zero new id in a reflog entry marks a deleted ref, so it names no commit.
            if (!newId.equals(ObjectId.zeroId())) {
              reflogCommits.add(ObjectIds.toNodeId(newId));
            }
          }
        }
      }

      return reflogCommits;
    } catch (IOException | IllegalArgumentException e) {
      throw new RepositoryException(e);
    }
  }

  /**
   * Walks from one commit: unlimited for the root path, otherwise limited to the given path. No
   * link handler is passed.
   */
  private static void walkFrom(
      FilePath path,
      NodeId nodeId,
      boolean followMoves,
      boolean onDemand,
      RefSnapshot refSnapshot,
      CancelFlag cancel,
      CommitHandler handler,
      RepoProvider provider
  ) {
    CommitSelector selector;
    if (path.isRoot()) {
      selector = CommitSelector.create(Collections.singleton(nodeId));
    } else {
      selector = CommitSelector.createLimited(Collections.singleton(new CommitRef(nodeId, path)), followMoves, onDemand);
    }

    selector.select(provider, new DelegatingHandler(handler), null, cancel);
  }

  /**
   * Pairs each id with its path override, or with the owner's file path when it has none.
   */
  private static Set resolveTargets(Set targets, SyncState state) {
    Set<CommitRef> refs = new HashSet();
    for (NodeId id : (Set<NodeId>) targets) {
      FilePath path = state.pathOverrides.get(id);
      if (path == null) {
        path = state.owner.filePath;
      }

      refs.add(new CommitRef(id, path));
    }

    return refs;
  }

  static {
    LOG = LoggerFactory.getLogger("norterex.log.graph.cache");
  }
}
