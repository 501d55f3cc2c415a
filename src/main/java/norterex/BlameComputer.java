/*
 * Computes line-by-line blame for one file by walking commit history backwards with JGit. The walk
 * follows first parents from the start commit, and every further parent of a merge becomes its own
 * BlameRoot, queued at the front so it is walked depth-first. Each root builds its own
 * BlameHistory of revisions and stops early when it reaches a commit an earlier root already
 * recorded under the same path. mergeRoots then carries each merge root's results into the
 * still-unassigned lines of the merge commit's revision, once every revision it depends on has all
 * lines assigned. create wraps this: it resolves the start commit, runs the computation and builds
 * a BlameFile from the result.
 */
package norterex;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.q.gui.GuiInvoker;
import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.MutableObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles computing nodes and their lines.
 */
public final class BlameComputer {

    /**
     * Formats committer dates as year-month-day for the progress text only.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final Logger2 log = LoggerFactory.getLogger("norterex.annotate.generator");
    /**
     * Read by every walk, rename check and line mapping; repoSettings is only handed on to
     * NodeBuilder.
     */
    private final Repository repository;
    private final RepoSettings repoSettings;

    /**
     * Returns null when blame yields no structure. A null startCommit lets RevisionResolver choose
     * the commit, and the resolved id then replaces it, so the window title uses the resolved
     * commit.
     */
    public static BlameFile create(@NotNull RequestInfo requestInfo, NodeId startCommit, @NotNull BlameContext contextProvider, @Nullable CommitCache viewContext, @NotNull ProgressCallback progressCallback, @NotNull CancelFlag cancelFlag, @NotNull ProgressMonitor progressMonitor) throws RepositoryException {
        log.info("Annotate " + requestInfo);
        final ReviewSnapshot snapshot = contextProvider.openSnapshot(requestInfo.getRepositoryPath());
        final BlameHistory structure;
        try {
            final BlameComputer generator;

            final RepositoryContext repositoryContext = snapshot.getContext();
            // The resolver returns a pair: the commit id first, and the kind of entry the path has
            // at that commit second.
            PullRequestNumber startRevision = RevisionResolver.resolve(repositoryContext, requestInfo.getFilePath(), startCommit != null ? new CommitRef(startCommit) : null);
            if (startRevision == null) {
                throw new RepositoryException("Could not determine commit to start the blame.");
            }

            startCommit = (NodeId) startRevision.getFirst();
            // Anything other than a plain file fails here, before any history walk starts.
            if (startRevision.getSecond() != FileType.FILE) {
                throw new RepositoryException(requestInfo.getFilePath() + " is no file at commit " + (startCommit != null ? CommitIds.toDisplayString(startCommit) : "HEAD"));
            }

            generator = new BlameComputer(repositoryContext.getRepository(), repositoryContext.getRepoSettings());

            structure = generator.blame(requestInfo.getFilePath(), startCommit, progressCallback, cancelFlag);
        } finally {
            // Closed whether the blame succeeds or throws; only the snapshot's name is read
            // afterwards.
            snapshot.close();
        }

        if (structure == null)
            return null;

        final String title = TitleBuilder.build(requestInfo, snapshot.getName());
        // The window is built by the factory passed to GuiInvoker.create, and the cast relies on
        // that factory returning a BlameFile.
        return (BlameFile) GuiInvoker.create(new BlameFileFactory(requestInfo, viewContext, structure, startCommit, contextProvider, title));
    }

    public BlameComputer(Repository repository, RepoSettings repoSettings) {
        this.repository = repository;
        this.repoSettings = repoSettings;
    }

    /*
     * Computes the blame structure of the file, walking first parents and
     * handling further merge parents as separate roots.
     */
    @SneakyThrows
    public BlameHistory blame(@NotNull FilePath file, NodeId commitId, @NotNull ProgressCallback progressCallback, @NotNull CancelFlag cancelFlag) {
        // Any IOException from JGit is rethrown as RepositoryException at the end, and
        // @SneakyThrows lets checked exceptions raised here leave without a throws clause.
        try {
            final RevWalk rw = new RevWalk(repository);

            // A null commitId means the repository's HEAD, and the file must exist at whichever
            // commit is chosen or the first root fails below.
            final RevCommit head = rw.parseCommit(commitId != null ? ObjectIds.toObjectId(commitId) : repository.resolve("HEAD"));

            if (head == null)
                throw new RepositoryException("HEAD commit not found.");

            final ObjectReader or = rw.getObjectReader();
            // One recursive TreeWalk is shared by every findFileId call; each call replaces its
            // filter and tree, so its state only holds within a single lookup.
            final TreeWalk tw = new TreeWalk(or);
            tw.setRecursive(true);

            final RenameDetector rd = RenameDetector.forRepository(repository);

            // Roots still to walk. Merge roots are inserted at index 0, so the parents of the
            // latest merge are walked before older queued roots.
            final List<BlameRoot> toProcess = new LinkedList<>();

            // Start with HEAD
            final BlameRoot root = new BlameRoot(head, file, null, null);
            toProcess.add(root);
            log.debug("Starting with root " + root);

            // Merge roots whose lines still have to be carried into their merge commit's revision,
            // newest first; mergeRoots only ever takes from the front.
            final List<BlameRoot> toMerge = new LinkedList<>();
            // Commits already walked by any root, including every first parent visited inside
            // findStep; a root that starts at one of them is a duplicate.
            final Set<NodeId> finishedCommits = new HashSet<>();
            // Maps a commit id to the root and revision created for it, so a later root that
            // reaches the same commit can connect instead of walking on.
            final Map<NodeId, NodeRef> allNodes = new HashMap<>();

            // totalNumRoots grows with each merge root added, and numRoots with each root taken
            // off the list. With 1 of 4 roots done, (1 / 4.0) * 100 gives 25, so the report shows
            // 25%.
            int totalNumRoots = 1;
            int numRoots = 0;
            BlameRoot o = toProcess.size() > 0 ? toProcess.remove(0) : null;
            while (o != null) {
                log.debug("Processing root " + o + " (path=" + o.path + ")");

                // Ignore duplicates
                if (!finishedCommits.add(idOf(o.commit))) {
                    // The merge parent was already covered, so finishRoot credits the merge
                    // commit's revision with each of its unassigned lines. The root is then
                    // dropped from toMerge, and pending merges are retried.
                    finishRoot(o, allNodes);
                    log.debug("  Removing root-to-merge " + o);
                    toMerge.remove(o);
                    mergeRoots(toMerge, "  ");

                    // The HEAD root can never be a duplicate because the set starts empty, so
                    // every duplicate has a parent link.
                    Assert.notNull(o.parent);
                    {
                        o = toProcess.size() > 0 ? toProcess.remove(0) : null;
                        ++numRoots;
                        continue;
                    }
                }
                // Only roots that are not duplicates get a structure; mergeRoots treats a null
                // structure as a root not yet walked and waits for it.
                o.structure = new BlameHistory(false);

                final PersonIdent committerIdent = o.commit.getCommitterIdent();
                if (committerIdent != null) {
                    progressCallback.report(StatusMessages.format("Processing commit " + dateFormat.format(committerIdent.getWhen())) + (int) (((double) numRoots / totalNumRoots) * 100) + "%");
                } else {
                    progressCallback.report(StatusMessages.format("Processing") + (int) (((double) numRoots / totalNumRoots) * 100) + "%");
                }

                FilePath nextPath = o.path;
                RevCommit nextPathCommit = o.commit;
                // Null when the path is absent or is not a blob at this commit.
                NodeId nextPathNodeId = findFileId(nextPathCommit, nextPath, tw);
                if (nextPathNodeId == null) {
                    // A missing file at the start commit is an error, but a merge parent without
                    // the file is skipped without being walked.
                    if (o.parent == null) {
                        throw new RepositoryException("File '" + o.path + "' not found");
                    } else {
                        mergeRoots(toMerge, "  ");
                        {
                            o = toProcess.size() > 0 ? toProcess.remove(0) : null;
                            ++numRoots;
                            continue;
                        }
                    }
                }

                // Collects this root's revisions into o.structure; isBinary and finish are queried
                // once the walk ends.
                final NodeBuilder builder = new NodeBuilder(o.structure, repository, repoSettings);
                // Each pass handles one version of the file: findStep skips first-parent commits
                // with an identical blob and returns the commit that introduced the current blob
                // together with the previous version, or with nulls where the file begins.
                while (nextPathCommit != null) {
                    final BlameStep findStep = findStep(nextPathCommit, nextPath, nextPathNodeId, finishedCommits, tw, rw, rd);
                    final RevCommit commit = findStep.commit;

                    if (log.isDebugEnabled()) {
                        if (commit.getParentCount() <= 1) {
                            if (findStep.previousCommit == null) {
                                log.debug("  First commit (either creation or fork point) at " + ObjectIds.toNodeId(commit) + " (path=" + findStep.path + ";previousPath=" + findStep.previousPath + ")");
                            } else {
                                log.debug("  Change at " + ObjectIds.toNodeId(commit) + " (path=" + findStep.path + ";previousPath=" + findStep.previousPath + ")");
                            }
                        } else {
                            log.debug("  Merge at " + ObjectIds.toNodeId(commit) + " (path=" + findStep.path + ";previousPath=" + findStep.previousPath + ")");
                        }
                    }

                    final NodeId nodeId = idOf(commit);
                    // findStep always returns the blob id it was given, so this step matches the
                    // version being walked.
                    Assert.isTrue(nextPathNodeId.equals(findStep.nodeId));

                    // Compute line mapping
                    final FilePath path = findStep.path;
                    final BlameRevision node = builder.nodeFor(commit, path);

                    // Reached a connection to another root?
                    final NodeRef existingNodeRef = allNodes.get(nodeId);
                    if (existingNodeRef != null) {
                        // Check paths
                        final FilePath connectedPath = existingNodeRef.node.getFilePath();
                        // A connection also needs the same path; a commit reached under another
                        // path is recorded again for this root, and its map entry is overwritten.
                        if (Equality.areEqual(connectedPath, path)) {
                            if (log.isDebugEnabled()) {
                                log.debug("    Connecting " + commit + " to " + existingNodeRef);
                            }

                            // Connect the builder with the other root
                            o.connection = new RootLink(existingNodeRef.root, commit, path, existingNodeRef.node);
                            break;
                        } else {
                            if (log.isDebugEnabled()) {
                                log.debug("    Not connecting " + commit + " to " + existingNodeRef + " as path is different: connected=" + connectedPath + ", current=" + path);
                            }
                        }
                    }
                    // Overwrites any earlier entry for this commit, so later roots connect to the
                    // most recent root that recorded it.
                    allNodes.put(nodeId, new NodeRef(o, node));


                    // Is this a merge?
                    final RevCommit[] parents = commit.getParents();
                    if (parents.length > 1) {
                        // Parent 0 is walked by this root itself; every other parent, such as
                        // parents 1 and 2 of a three-parent merge, gets its own root.
                        for (int i = 1; i < parents.length; i++) {
                            final RevCommit parent = rw.parseCommit(parents[i]);


                            // If the file had another path in that parent, the merge root walks
                            // the old path; otherwise it walks the same path.
                            final RenameResult renameResult = rd.detect(parent.getTree(), commit.getTree(), path);
                            final FilePath mergePath = renameResult != null ? renameResult.getOldPath() : path;

                            // Create a new root for the line building
                            final BlameRoot mr = new BlameRoot(parent, mergePath, new RootLink(o, commit, path, node), null);
                            log.debug("    Adding merge root " + mr + " (path=" + mergePath + ")");
                            // Index 0 makes this merge root the next one walked and the first
                            // entry mergeRoots tries.
                            toProcess.add(0, mr);
                            o.children.add(mr);

                            toMerge.add(0, mr);

                            ++totalNumRoots;
                        }
                    }

                    // Next commit
                    nextPathCommit = findStep.previousCommit;
                    nextPath = findStep.previousPath;
                    nextPathNodeId = findStep.previousNodeId;
                }

                // Binary content is rejected only for the HEAD root, and only after its whole
                // walk.
                if (o == root && builder.isBinary()) {
                    throw new RepositoryException("Can't blame binary files.", "All revisions of " + file + " have binary content.");
                }

                final RootLink connected = o.connection;
                // finish is told whether this root ended on its own (true) or at a connection
                // (false).
                builder.finish(connected == null);
                if (!o.structure.hasNodes()) {
                    log.warn("Empty structure encountered for " + o.commit.name());
                }

                // If the connected revision already has every line assigned, its assignments are
                // copied now; otherwise mergeRoots copies them once that revision is finished.
                if (connected != null && isFinished(connected.root, connected.node)) {
                    linkStructure(o);
                }

                // Finishing this root may complete revisions that pending merge roots wait on, so
                // merges are retried after every root.
                mergeRoots(toMerge, "    ");

                if (log.isDebugEnabled()) {
                    log.debug("  Processed " + o.commit + ", finished nodes:");
                    for (BlameRevision p : o.structure.getNodes())
                        if (isFinished(o, p)) {
                            log.debug("    " + p.getRevision() + " is finished node.");
                        }
                }
                o = toProcess.size() > 0 ? toProcess.remove(0) : null;
                ++numRoots;
            }

            // This is the last attempt. Anything still pending means a merge root never became
            // ready, which is raised as an internal error.
            mergeRoots(toMerge, "  ");
            if (!toMerge.isEmpty())
                throw new IllegalKindException(toMerge.toString());

            // Only the HEAD root's structure is returned, since merge roots have been folded into
            // their merge revisions by now.
            BlameVerifier.verify(root.structure);
            return root.structure;

        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    /**
     * Works strictly in list order. It stops at the first root that is not yet walked, or whose
     * connected revision still has unassigned lines, and leaves that root and every later entry
     * for a later call. A root is removed only after its lines have been transferred.
     */
    private void mergeRoots(List<BlameRoot> toMerge, String prefix) throws IOException {
        while (toMerge.size() > 0) {
            final BlameRoot current = toMerge.get(0);
            log.debug(prefix + "Trying to merge " + current);

            if (current.structure == null) {
                log.debug(prefix + "Has no structure.");
                return;
            }

            final RootLink connected = current.connection;
            // An unconnected root can merge at once; a connected one must wait until its target
            // revision is complete, because linkStructure copies from it.
            if (connected == null || isFinished(connected.root, connected.node)) {
                log.debug(prefix + "Merging root-to-merge " + current);

                LineMapping mapping = null;

                if (connected != null) {
                    // linkStructure runs before the mapping is computed, so the root's first
                    // revision is fully assigned before lines are taken from it.
                    linkStructure(current);

                    final RootLink mergeLink = Assert.notNull(current.parent);
                    final RootLink connectedLink = current.connection;
                    mapping = LineMapping.compute(mergeLink.commit, mergeLink.path, current.commit, current.path, connectedLink.commit, connectedLink.path, repository);
                } else {
                    final RootLink link = Assert.notNull(current.parent);
                    mapping = LineMapping.compute(link.commit, link.path, current.commit, current.path, null, null, repository);
                }

                // Without a mapping, fillUnconnected credits every unassigned line to the merge
                // revision's own line list node.
                if (mapping == null) {
                    fillUnconnected(current);
                } else {
                    // The transform reads from the root's last revision, which must be fully
                    // assigned by now; otherwise the whole state is logged and an error thrown.
                    if (!isFinished(current, lastNode(current))) {
                        dumpState(current);
                        throw new IllegalKindException();
                    }
                    applyTransform(current, mapping);
                }
            } else {
                // Other not yet ready
                if (log.isDebugEnabled()) {
                    log.debug(prefix + "  Is not finished (connected.root=" + connected.root + ";connected.revision=" + connected.node + ")");
                    final LineList lines = current.structure.getLines(connected.node);
                    for (int i = 0; i < lines.size(); i++) {
                        final BlameLine entry = lines.get(i);
                        // The debug output names only the first line that lacks a revision.
                        if (entry.getNode() == null) {
                            log.debug(prefix + "    " + entry.toString() + " has no revision");
                            return;
                        }
                    }
                }
                return;
            }

            // The root is removed only after a successful merge, so the next loop pass looks at
            // the following entry.
            toMerge.remove(0);
        }
    }

    /**
     * Handles a merge root whose parent commit was already walked: each unassigned line of the
     * merge commit's revision is credited to that revision. When the revision has a predecessor in
     * the parent structure (index above 0), that predecessor must already be finished, or the
     * state is dumped and an error thrown.
     */
    private static void finishRoot(BlameRoot root, Map<NodeId, NodeRef> allNodes) {
        final RootLink parent = root.parent;
        final BlameRoot parentRoot = parent.root;
        // The merge commit's revision is looked up by commit id in allNodes, not taken from the
        // parent link.
        final NodeRef parentNodeRef = allNodes.get(ObjectIds.toNodeId(parent.commit));
        final BlameHistory parentStructure = parentRoot.structure;
        List<BlameRevision> parentNodes = parentStructure.getNodes();
        int x = parentNodes.indexOf(parentNodeRef.node);
        if (x > 0) {
            final BlameRevision lastNode = parentNodes.get(x - 1);
            if (!isFinished(parentRoot, lastNode)) {
                dumpState(root);
                throw new IllegalKindException();
            }
        }

        final LineList parentLines = parentStructure.getLines(parentNodeRef.node);
        for (int i = 0; i < parentLines.size(); i++) {
            final BlameLine entry = parentLines.get(i);
            if (entry.getNode() == null) {
                entry.setNode(parentNodeRef.node);
            }
        }
        Assert.isTrue(isFinished(parentRoot, parentNodeRef.node));
    }

    private static NodeId idOf(RevCommit o) {
        return ObjectIds.toNodeId(o.toObjectId());
    }

    /**
     * firstNode and lastNode both assume at least one revision; with an empty list, get(0) or
     * get(-1) throws.
     */
    private static BlameRevision firstNode(BlameRoot root) {
        final List<BlameRevision> nodes = root.structure.getNodes();
        return nodes.get(0);
    }

    @NotNull
    private static BlameRevision lastNode(BlameRoot root) {
        final List<BlameRevision> nodes = root.structure.getNodes();
        return nodes.get(nodes.size() - 1);
    }

    /**
     * Walks first parents while the file's blob stays the same, adding each visited parent to
     * finishedCommits. Returns the oldest commit of that run with its path and blob, plus the
     * first parent whose blob differs as the previous version. Example: with blob B at C3 and C2
     * and blob A at C1, starting at C3 yields commit C2 and previous C1 with blob A. When the path
     * vanishes, a rename is followed; when none is found, or a root commit is reached, the
     * previous fields are null.
     */
    private static BlameStep findStep(RevCommit commit, FilePath commitPath, NodeId commitNodeId, Set<NodeId> finishedCommits, TreeWalk tw, RevWalk rw, RenameDetector rd) throws IOException {
        if (commit.getParentCount() == 0) {
            // Initial
            return new BlameStep(commit, commitPath, commitNodeId, null, null, null);
        }

        FilePath oldPath = commitPath;

        RevCommit next = rw.parseCommit(commit.getParent(0));
        NodeId nextNodeId;

        for (; ; ) {
            finishedCommits.add(idOf(next));

            // Looks the file up in the parent under the path currently being followed, which an
            // earlier rename may have changed.
            nextNodeId = findFileId(next, commitPath, tw);
            if (!commitNodeId.equals(nextNodeId)) {
                if (nextNodeId != null) {
                    // Found end (change)
                    return new BlameStep(commit, oldPath, commitNodeId, next, commitPath, nextNodeId);
                } else {
                    // File did not exist in parent commit. Could have been a rename.
                    final RenameResult renameResult = rd.detect(next.getTree(), commit.getTree(), oldPath);
                    if (renameResult != null) {
                        // Found renamed
                        commitPath = renameResult.getOldPath();

                        // Make sure there actually is the new path, could be "deleted and moved"
                        nextNodeId = findFileId(next, commitPath, tw);
                        // This is also true when the renamed path is absent or not a blob in the
                        // parent, so the previous blob id can be null here.
                        if (!commitNodeId.equals(nextNodeId)) {
                            // Found it, but not same revision.
                            // For example, a "deleted-and-moved" file.
                            return new BlameStep(commit, oldPath, commitNodeId, next, commitPath, nextNodeId);
                        }

                        // The rename found contains the same file revision, so just continue walking back.
                        if (next.getParentCount() == 0) {
                            return new BlameStep(next, commitPath, nextNodeId, null, null, null);
                        }
                    } else {
                        // Commit is where the file originated.
                        return new BlameStep(commit, oldPath, commitNodeId, null, null, null);
                    }
                }
            }
            // File is same as in previous commit
            commit = next;
            // oldPath holds the path at commit and commitPath the path in its parent; after
            // stepping back, both are the same again.
            oldPath = commitPath;

            // This commit is where the file was created.
            if (next.getParentCount() == 0) {
                return new BlameStep(next, commitPath, nextNodeId, null, null, null);
            }

            next = rw.parseCommit(next.getParent(0));
        }
    }


    /**
     * Returns the blob id of the exact path in the commit's tree, or null when the path is missing
     * or names a non-blob entry such as a directory or submodule. Each call resets the shared
     * TreeWalk onto this commit.
     */
    private static NodeId findFileId(RevCommit next, FilePath commitPath, TreeWalk tw) throws IOException {
        final PathFilter filter = PathFilter.create(commitPath.getPath());
        final MutableObjectId idBuf = new MutableObjectId();

        tw.setFilter(filter);
        tw.reset(next.getTree());

        while (tw.next()) {
            // isDone is true once the walk sits on the filter's exact path, so only that entry is
            // inspected.
            if (filter.isDone(tw)) {
                final FileMode fMode = tw.getFileMode(0);
                if (fMode.getObjectType() == Constants.OBJ_BLOB) {
                    // The id is read into a reusable buffer and copied out with toObjectId before
                    // returning.
                    tw.getObjectId(idBuf, 0);
                    return ObjectIds.toNodeId(idBuf.toObjectId());
                } else {
                    // Not blob, cannot annotate
                    return null;
                }
            } else if (tw.isSubtree()) {
                tw.enterSubtree();
            }
        }
        return null;
    }

    private static void linkStructure(BlameRoot root) {
        final RootLink parentLink = root.connection;

        final LineList lines = root.structure.getLines(firstNode(root));
        final LineList target = parentLink.root.structure.getLines(parentLink.node);

        Assert.isTrue(lines.size() == target.size());
        Assert.isTrue(isFinished(parentLink.root, parentLink.node));

        for (int i = 0; i < lines.size(); i++) {
            final BlameLine entry = lines.get(i);
            final BlameLine targetEntry = target.get(i);
            if (entry.getNode() == null) {
                entry.setNode(targetEntry.getNode());
            }
        }
    }

    /**
     * A revision with no lines counts as finished, since the loop never finds an unassigned entry.
     */
    private static boolean isFinished(BlameRoot root, BlameRevision node) {
        final LineList lines = root.structure.getLines(node);

        for (int i = 0; i < lines.size(); i++) {
            final BlameLine entry = lines.get(i);
            if (entry.getNode() == null)
                return false;
        }
        return true;
    }

    /**
     * For each unassigned line of the merge commit's revision, maps its index into the root's last
     * revision and takes that line's revision when the content matches. Lines the mapping drops go
     * to the merge revision's list node, and lines whose content changed stay unassigned.
     */
    private static void applyTransform(BlameRoot current, @NotNull LineMapping mapping) {
        final RootLink parentLink = Assert.notNull(current.parent);
        final BlameHistory parentStructure = parentLink.root.structure;
        final BlameRevision parentNode = parentLink.node;
        final LineList parentLines = Assert.notNull(parentStructure.getLines(parentNode));
        final LineList currentLines = Assert.notNull(current.structure.getLines(lastNode(current)));

        final int numLines = parentLines.size();

        for (int i = 0; i < numLines; i++) {
            final BlameLine parentEntry = parentLines.get(i);

            if (parentEntry.getNode() == null) {
                final Integer newLine = mapping.map(i);
                if (newLine == null) {
                    // The entry has been deleted.
                    log.warn("Could not transform " + i + " from " + parentLink.commit.name() + " to " + current.commit.name());
                    parentEntry.setNode(parentLines.getNode());
                    continue;
                } else {
                    final int finalCurrentLineIndex = newLine;
                    Assert.isTrue(finalCurrentLineIndex <= currentLines.size());
                    final int finalCurrentLineIndex1 = finalCurrentLineIndex == currentLines.size() ? finalCurrentLineIndex - 1 : finalCurrentLineIndex;
                    final BlameLine currentEntry = currentLines.get(finalCurrentLineIndex1);

                    // Check content so that edited lines are not mapped
                    if (BlameLine.isSameLine(parentEntry, currentEntry)) {
                        parentEntry.setNode(currentEntry.getNode());
                        // The inherited line also records the merge revision as its origin.
                        parentEntry.setOrigin(parentNode);
                    }
                }
            }
        }
    }


    /**
     * Used when no line mapping is available: every unassigned line of the merge commit's revision
     * gets the node of its line list, so none is left unassigned.
     */
    private static void fillUnconnected(BlameRoot current) {
        final RootLink parentLink = Assert.notNull(current.parent);
        final BlameHistory parentStructure = parentLink.root.structure;
        final BlameRevision parentNode = parentLink.node;

        final LineList parentLines = Assert.notNull(parentStructure.getLines(parentNode));

        final int numLines = parentLines.size();
        for (int i = 0; i < numLines; i++) {
            final BlameLine parentEntry = parentLines.get(i);

            if (parentEntry.getNode() == null) {
                parentEntry.setNode(parentLines.getNode());
            }
        }
    }

    /**
     * Climbs parent links to the top root and logs the whole root tree from there, for diagnosing
     * an inconsistent state before an error is thrown.
     */
    private static void dumpState(BlameRoot root) {
        log.info("State");
        BlameRoot r = root;
        while (r.parent != null) {
            r = r.parent.root;
        }
        dumpRoot(r, 0);
    }

    /**
     * Logs one root indented by i spaces: its commit and revision count, then each revision marked
     * * when finished and - otherwise. Each child root attached to a revision is logged under it,
     * indented four more, and the root's connection, if any, comes last.
     */
    private static void dumpRoot(BlameRoot root, int i) {
        final StringBuilder sb = new StringBuilder();
        sb.append(Text.pad("", i, ' '));
        sb.append("<").append(ObjectIds.toNodeId(root.commit.getId())).append("> ");

        final BlameHistory s = root.structure;
        if (s == null) {
            sb.append("not yet processed");
        } else {
            sb.append(root.structure.getNodes().size() + " revisions");
        }
        log.info(sb.toString());

        if (s == null)
            return;

        final List<BlameRevision> nodes = new ArrayList<>(s.getNodes());
        if (s.isReversed()) {
            CollectionUtil.reverse(nodes);
        }

        for (BlameRevision node : nodes) {
            final NodeId revision = node.getRevision();

            final boolean finished = isFinished(root, node);
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(Text.pad("", i, ' '));
            sb2.append(finished ? "*" : "-").append(revision);
            log.info(sb2.toString());

            for (BlameRoot r : root.children) {
                final RootLink rl = Assert.notNull(r.parent);
                if (rl.root == root && rl.node.equals(node)) {
                    dumpRoot(r, i + 4);
                }
            }
        }
        if (root.connection != null) {
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(Text.pad("", i, ' ')).append("... ");

            sb2.append(" ").append(root.connection.node).append("@").append(root.connection.root);
            log.info(sb2.toString());
        }
    }

}
