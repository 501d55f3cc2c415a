/*
 * Background task that collects a Mercurial repository's tags, branch heads, working-copy parent
 * and bookmarks and attaches them as refs to the nodes of a log graph. load runs loadTags and
 * posts either a TagResultApplier or, on RepositoryException, an ErrorReport to the result sink;
 * cancellation is only logged. loadTags first maps each graph node's changeset id to its node,
 * then gathers refs keyed by changelog revision index. Finally it walks those indices
 * newest-first, translating each to a node and updating the cache and view as it goes. The busy
 * guard and the repository session are released in finally blocks.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgBranches;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRevisionMap;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.repo.HgTags;

import com.miratra.common.gui.UiThread;

final class RefLoadTask implements BackgroundTask {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.hg.log.file.tag");
	/**
	 * The log model whose graph supplies the nodes and which receives the refs; TagResultApplier
	 * also reads it through the owner reference.
	 */
	final BaseLogModel cache;
	private final RepositoryFactory connections;
	/**
	 * Refreshed on the UI thread by ProgressFinisher after each node and by TagResultApplier at
	 * the end.
	 */
	final RefreshableView progressMonitor;
	private final BusyGuard busyGuard;
	private final ViewOptions resultSink;

	public RefLoadTask(@NotNull BaseLogModel cache, @NotNull RepositoryFactory connections, @NotNull RefreshableView progressMonitor, @NotNull BusyGuard busyGuard, @NotNull ViewOptions resultSink) {
		this.cache = cache;
		this.connections = connections;
		this.progressMonitor = progressMonitor;
		this.busyGuard = busyGuard;
		this.resultSink = resultSink;
	}

	@Override
	public String getName() {
		return "Hg-Load-Tags";
	}

	@Override
    public void load(@NotNull CancelFlag cancelFlag) {
			try {
				final OperationResult result = this.loadTags(cancelFlag);
				if (result != null) {
					this.resultSink.post(result);
				}
			} catch (CancelledException2 e) {
				LOG.warn("Operation cancelled.");
				LOG.infoWithCause(e.getMessage(), e);
			} catch (RepositoryException e) {
				LOG.error(e.getMessage(), e);
				this.resultSink.post(new ErrorReport(this, e));
			}
	}

	@Nullable
	private OperationResult loadTags(@NotNull CancelFlag cancelFlag) throws CancelledException2, RepositoryException {
			// The guard is entered before the outer try and exited in its finally block, so it is
			// released even when loading fails.
			this.busyGuard.enter();
			LOG.info("Loading tags for " + this.cache.getTitle());
			// Accumulates each node's refs across all revisions and becomes the final result.
			final CommentList tagMap = CommentList.create();

			try {
				// Maps each changeset's origin id to its graph node. Nodes without a changeset are
				// skipped, and a repeated id keeps the last node.
				final Map mr = new HashMap<>();
				for (GraphNode node : this.cache.getGraph().getNodes()) {
					final ChangesetInfo2 c = (ChangesetInfo2)node.getChangeset();
					if (c != null) {
						final NodeId id = c.getOrigin();
						mr.put(id, node);
						if (LOG.isDebugEnabled()) {
							LOG.debug("  Mapping " + id + " --> " + node.getLabel());
						}
					}
				}

				final LogSource logSource = this.cache.getSource();
				RepoSession session = this.connections.open(logSource.getRoot(), 2);

				try {
					MercurialRepository mercurial = session.getSession();
					// The file's path history is needed because, for a file log, each revision is
					// resolved with the path that was valid at that revision.
					final FileHistory fileHistory = FileHistory.of(mercurial, logSource.getFilePath());
					final HgRepository repository = mercurial.getRepository();
					final HgTags tags = repository.getTags();
					final HgBranches branches = MercurialRepository.getBranches(repository);
					// Every lookup below skips a revisionIndex result of Integer.MIN_VALUE, the
					// value this code treats as a node absent from the changelog.
					final HgRevisionMap revisionMap = new HgRevisionMap(repository.getChangelog()).init();
					// revs holds each revision index that carries at least one ref; nonVisibleRef
					// maps an index to its set of refs.
					final Set revs = new HashSet<>();
					final CommentList nonVisibleRef = CommentList.create();

					// Only active tags are used. A local tag gets LOCAL_TAG and any other gets
					// GLOBAL_TAG, and neither is marked active or current.
					for (HgTags.TagInfo entry : tags.getActiveTags().values()) {
						final int revisionIndex = revisionMap.revisionIndex(entry.revision());
						if (revisionIndex != Integer.MIN_VALUE) {
							revs.add(revisionIndex);
							final RefInfo changeset = new RefInfo(entry.name(), entry.isLocal() ? RefKind.LOCAL_TAG : RefKind.GLOBAL_TAG, false, false);
							nonVisibleRef.put(revisionIndex, changeset);
						}
					}

					final String workingCopyBranch = repository.getWorkingCopyBranchName();
					final Nodeid workingCopyParent = repository.getWorkingCopyParents().first();
					// Becomes true when any branch head is the working-copy parent, which decides
					// whether a separate HEAD ref is needed below.
					boolean active = false;

					for (HgBranches.BranchInfo branch : branches.getAllBranches()) {
						for (Nodeid head : branch.getHeads()) {
							final int revisionIndex = revisionMap.revisionIndex(head);
							if (revisionIndex != Integer.MIN_VALUE) {
								revs.add(revisionIndex);
								// Each head of a branch gets its own ref. The ref is active when
								// the head is the working-copy parent and current when the branch
								// is the working-copy branch. For example, a head of the working
								// branch that is not the parent is current but not active.
								final RefKind kind = branch.isClosed(head) ? RefKind.BRANCH_CLOSED : RefKind.BRANCH;
								final boolean current = head.equals(workingCopyParent);
								active |= current;
								final RefInfo p = new RefInfo(branch.getName(), kind, current, Equality.equal(workingCopyBranch, branch.getName()));
								nonVisibleRef.put(revisionIndex, p);
							}
						}
					}

					// the working copy parent is not a branch head, so mark it separately
					if (!active) {
						final int revisionIndex = revisionMap.revisionIndex(workingCopyParent);
						if (revisionIndex != Integer.MIN_VALUE) {
							revs.add(revisionIndex);
							// HEAD is marked both active and current; a parent missing from the
							// changelog gets no HEAD ref.
							nonVisibleRef.put(Integer.valueOf(revisionIndex), new RefInfo("HEAD", RefKind.HEAD, true, true));
						}
					}

					final BookmarkState bookmarkState = mercurial.getWorkingState();
					for (Bookmark bookmark : (List<Bookmark>) bookmarkState.getBookmarks()) {
						// Bookmark revisions are converted to Nodeid before lookup. BaseLogModel
						// builds each ref from the bookmark, the working copy and the active
						// bookmark.
						final int revisionIndex = revisionMap.revisionIndex(NodeIdConverter.toNodeId(bookmark.getRevision()));
						if (revisionIndex != Integer.MIN_VALUE) {
							revs.add(revisionIndex);
							final RefInfo info = BaseLogModel.createBookmarkRef(bookmark, bookmarkState.getWorkingCopy(), bookmarkState.getActive());
							nonVisibleRef.put(revisionIndex, info);
						}
					}

					// Indices are processed from highest to lowest, so the newest refs reach the
					// view first.
					for (Integer revision : (List<Integer>) CollectionUtil.reversed(CollectionUtil.sorted(revs))) {
						// Cancellation is checked before each revision.
						if (cancelFlag.isCancelled()) throw new CancelledException2();
						// When FetchControl reports a reason to pause, the session is closed and
						// reopened, and later lookups use the new repository object. The revision
						// map, tags and file history built earlier are kept.
						final String pauseReason = FetchControl.getPauseReason(mercurial);
						if (pauseReason != null) {
							LOG.info("Fetching paused by " + pauseReason);
							session.close();
							session = this.connections.open(logSource.getRoot(), 2);
							mercurial = session.getSession();
						}

						final int revisionIndex = revision;
						final Set refs = nonVisibleRef.get(revisionIndex);
						final FilePath path = fileHistory.pathAt(revisionIndex);
						// For an HgLogModel the changeset at the index is taken directly.
						// Otherwise resolveNode maps the index and the path valid then to a node,
						// and a null result skips the revision.
						final Nodeid fileRevision = this.cache instanceof HgLogModel ? mercurial.getRepository().getChangelog().getRevision(revisionIndex) : mercurial.resolveNode(revisionIndex, path);
						if (LOG.isDebugEnabled()) {
							LOG.debug("  Processing " + revisionIndex + " (path=" + path + ";fileRevision=" + fileRevision + "): " + refs);
						}

						if (fileRevision != null) {
							final NodeId id = NodeIdConverter.toRevisionId(fileRevision);
							// The result is converted to the graph's id and looked up in the map
							// built at the start; a miss is only logged.
							final GraphNode node = (GraphNode)mr.get(id);
							if (node == null) {
								LOG.warn("No node found for revision " + id + " -- probably a change had been committed to the file just by now?");
							} else {
								// Refs are merged into the node's accumulated set, the whole set
								// is pushed to the cache with false, and a view refresh is queued
								// per node. TagResultApplier later pushes every set again with
								// true.
								tagMap.putAll(node, refs);
								this.cache.setRefs(node, Assert.notNull(tagMap.get(node)), false);
								UiThread.runAsync(new ProgressFinisher(this));
							}
						}
					}
				} catch (HgRuntimeException e) {
					// Runtime failures from the Mercurial library are converted by
					// ExceptionWrapper and rethrown.
					throw ExceptionWrapper.wrap(e);
				} finally {
					session.close();
				}
			} finally {
				this.busyGuard.exit();
			}

			// Returned only after the session is closed and the guard released.
			return new TagResultApplier(this, tagMap);
	}
}
