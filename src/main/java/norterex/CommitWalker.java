package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the commits of a Git repository from given commits to their ancestors, newest commit time first, each
 * commit once ({@link CommitQueue}). A walk of the whole repository shows every commit; a walk of a file (or
 * directory) shows the commits that changed it and, following moves, goes on with the file's old path where it was
 * renamed.
 */
public final class CommitWalker {

    @NotNull
    private final RepositoryContext context;

    /** @param refSource the settings the repository is read with (the walk needs none of them) */
    public CommitWalker(@NotNull RepositoryContext context, @NotNull ReferenceSource refSource) {
        this.context = context;
    }

    /**
     * Walks the whole repository from the roots.
     *
     * @param firstParent go on to first parents only
     * @param monitor told of each commit shown, after the visitor
     */
    public void walk(@NotNull List roots, boolean firstParent, @NotNull WalkVisitor visitor, @Nullable ProgressMonitor3 monitor, @NotNull CancelFlag cancel) {
        // A root given twice is walked once, since the map keeps one entry per commit.
        Map<NodeId, FilePath> starts = new HashMap<>();
        for (Object root : roots) {
            starts.put((NodeId) root, FilePath.ROOT);
        }
        run(starts, firstParent, false, false, visitor, monitor, cancel);
    }

    /**
     * Walks the history of paths from commits ({@link CommitRef}s).
     *
     * @param followMoves where a file was renamed, go on with its old path
     * @param reduced at a merge that left the path as one parent had it, go on to that parent only
     * @param monitor told of every commit walked, with its info if the visitor was shown it (else null)
     */
    public void walk(@NotNull Set refs, boolean followMoves, boolean reduced, @NotNull WalkVisitor visitor, @Nullable ProgressMonitor3 monitor, @NotNull CancelFlag cancel) {
        // Two refs to the same commit keep only the last one's path, since the map holds one path
        // per commit.
        Map<NodeId, FilePath> starts = new HashMap<>();
        for (Object ref : refs) {
            starts.put(((CommitRef) ref).getCommit(), ((CommitRef) ref).getPath());
        }
        run(starts, false, followMoves, reduced, visitor, monitor, cancel);
    }

    /** The newest commit at or before the ref's commit that changed its path (the commit for the root); null if none. */
    @Nullable
    public NodeId resolve(@NotNull CommitRef ref, boolean followMoves, @NotNull CancelFlag cancel) {
        // The visitor lambda can't assign a local, so the result goes through a one-element array;
        // it stays null if no commit is shown.
        NodeId[] found = new NodeId[1];
        // With reduced, a merge that kept the path leads only to the parent it came from, so the
        // newest change is found on that line.
        run(Collections.singletonMap(ref.getCommit(), ref.getPath()), false, followMoves, true, info -> {
            found[0] = info.getId();
            // Ends the walk at the first commit shown, which is the newest that changed the path.
            return false;
        }, null, cancel);
        return found[0];
    }

    /** Whether the commit holds the path. */
    public boolean isReachable(@NotNull FilePath path, @NotNull NodeId id) {
        Repository repository = context.getRepository();
        RevCommit commit = RepositoryContext.parseCommit(repository, ObjectIds.toObjectId(id));
        // An id that doesn't parse to a commit counts as not holding the path.
        if (commit == null) {
            return false;
        }
        try (ObjectReader reader = repository.newObjectReader()) {
            // The root is in every commit, so no tree lookup is needed for it.
            return path.isRoot() || entry(reader, commit, path) != null;
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    /**
     * Each queued commit has exactly one path in the map until it is dequeued; a parent inherits
     * its child's path, or its old path across a rename.
     */
    private void run(@NotNull Map<NodeId, FilePath> starts, boolean firstParent, boolean followMoves, boolean reduced, @NotNull WalkVisitor visitor, @Nullable ProgressMonitor3 monitor, @NotNull CancelFlag cancel) {
        Repository repository = context.getRepository();
        CommitQueue queue = new CommitQueue(repository);
        Map<CommitNode2, FilePath> paths = new HashMap<>();
        for (Map.Entry<NodeId, FilePath> start : starts.entrySet()) {
            CommitNode2 node = queue.loadNode(start.getKey());
            if (!node.isQueued()) {
                paths.put(node, start.getValue());
                queue.enqueue(node);
            }
        }
        try (ObjectReader reader = repository.newObjectReader()) {
            while (!queue.isEmpty()) {
                // Checked once per commit; cancelling throws rather than returning, so callers see
                // a cut-short walk.
                if (cancel.isCancelled()) {
                    throw new CancelledException2();
                }
                CommitNode2 node = queue.dequeue();
                queue.markFlags(node, false, true, false);
                RevCommit commit = node.getCommit();
                // Removed as it is taken, so the map holds only the paths of commits still
                // waiting.
                FilePath path = paths.remove(node);
                List<RevCommit> parents = new ArrayList<>();
                for (RevCommit parent : commit.getParents()) {
                    parents.add(queue.loadNode(ObjectIds.toNodeId(parent)).getCommit());
                    // A first-parent walk loads and follows only the first parent, skipping
                    // merged-in history.
                    if (firstParent) {
                        break;
                    }
                }
                boolean shown = true;
                ObjectId own = null;
                if (!path.isRoot()) {
                    own = entry(reader, commit, path);
                    // A commit without parents is shown only if it holds the path. Otherwise it is
                    // hidden when any parent has the same object there; both lacking the path
                    // counts as equal, because Objects.equals(null, null) is true.
                    shown = parents.isEmpty() ? own != null : true;
                    RevCommit same = null;
                    for (RevCommit parent : parents) {
                        if (Objects.equals(own, entry(reader, parent, path))) {
                            shown = false;
                            // Keeps the first matching parent, so with reduced the lowest-numbered
                            // such parent is followed.
                            same = same != null ? same : parent;
                        }
                    }
                    // The path's content came unchanged from that parent, so the other parents
                    // can't explain it and are dropped.
                    if (reduced && same != null) {
                        parents = Collections.singletonList(same);
                    }
                }
                GitCommit info = new GitCommit(commit, path, parents);
                // When the visitor stops the walk, the monitor isn't told of this commit and its
                // parents are never queued.
                if (shown && !visitor.visit(info)) {
                    return;
                }
                if (monitor != null) {
                    // Hidden commits still reach the monitor, with null as the second argument.
                    monitor.onCommitFinished(info, shown ? info : null);
                }
                for (RevCommit parent : parents) {
                    CommitNode2 parentNode = queue.loadNode(ObjectIds.toNodeId(parent));
                    // A parent already queued keeps the path it was first queued with, even if
                    // another child reaches it by a different path.
                    if (!parentNode.isQueued()) {
                        FilePath parentPath = path;
                        // Renames are looked for only when this commit holds the path and the
                        // parent doesn't; if none is found the parent keeps the new path.
                        if (followMoves && own != null && entry(reader, parent, path) == null) {
                            RenameResult rename = RenameDetector.forRepository(repository).detect(parent.getTree(), commit.getTree(), path);
                            parentPath = rename != null ? rename.getOldPath() : path;
                        }
                        paths.put(parentNode, parentPath);
                        queue.enqueue(parentNode);
                    }
                }
            }
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    /** The object the commit's tree holds at the path; null if none. */
    @Nullable
    private ObjectId entry(@NotNull ObjectReader reader, @NotNull RevCommit commit, @NotNull FilePath path) throws IOException {
        // TreeWalk.forPath returns null when the tree has nothing at the path.
        try (TreeWalk walk = TreeWalk.forPath(reader, path.getPath(), commit.getTree())) {
            return walk != null ? walk.getObjectId(0) : null;
        }
    }
}
