package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit graph of a loaded log: a node per commit (loaded or only known as a parent or head) and
 * pseudo nodes without a commit (an uncommitted merge). Links go from a commit to its parents. A node's
 * index is its row in the log: pseudo nodes first, then commits from the newest revision down. The model
 * that fills the graph walks it under its own lock ({@link BaseLogModel#compute}).
 */
public class CommitGraph extends GraphView {

    private final Map<NodeId, GraphNode> nodes = new HashMap<>();
    private final List<GraphNode> pseudoNodes = new ArrayList<>();
    private final int lastRevision;
    private int loadedCount;

    public CommitGraph(int lastRevision) {
        this.lastRevision = lastRevision;
    }

    /** Forgets all nodes. */
    public synchronized void reset() {
        nodes.clear();
        pseudoNodes.clear();
        loadedCount = 0;
    }

    /** The node of the commit, or null if the graph does not hold it. */
    @Nullable
    public synchronized GraphNode findCommit(@NotNull NodeId id) {
        return nodes.get(id);
    }

    /** Adds a node: a commit not loaded yet, or a pseudo node (which gets the next row). */
    synchronized void add(@NotNull GraphNode node) {
        if (node.getKey() == null) {
            node.setIndex(pseudoNodes.size());
            pseudoNodes.add(node);
        }
        else {
            nodes.put(node.getKey(), node);
        }
    }

    /** Gives the node its commit and its row, by its revision index. */
    synchronized void setLoaded(@NotNull GraphNode node, @NotNull ChangesetInfo2 changeset) {
        node.setContent(changeset);
        node.setIndex(pseudoNodes.size() + lastRevision - changeset.getRevisionIndex());
        loadedCount++;
    }

    /** The node of the commit, loaded or not; null if the graph does not hold it. */
    @Nullable
    public synchronized GraphNode getNode(@Nullable NodeId id) {
        return id != null ? nodes.get(id) : null;
    }

    /** Holds a node whose commit is not loaded yet, or a pseudo node (a Git log's). */
    synchronized void putNode(@NotNull GraphNode node) {
        add(node);
    }

    /** A Git log's node whose commit is loaded takes the next row (its walks hand commits newest first). */
    synchronized void addNode(@NotNull GraphNode node) {
        if (node.getKey() != null && node.getIndex() < 0) {
            node.setIndex(pseudoNodes.size() + loadedCount++);
        }
    }

    /** Links a node to one of its parents. */
    void link(@NotNull GraphNode node, @NotNull GraphNode parent) {
        node.link(parent);
    }

    /** Checks that the graph holds the commits its nodes link to. */
    synchronized void verify() {
        for (GraphNode node : nodes.values()) {
            for (GraphNode2 parent : node.getOutgoing()) {
                Assert.isTrue(parent.getKey() == null || nodes.get(parent.getKey()) == parent);
            }
        }
    }

    /** The number of commits loaded. */
    public synchronized int getCount() {
        return loadedCount;
    }

    /** The pseudo nodes and the loaded commits, in row order. */
    @NotNull
    public synchronized List<GraphNode> getNodes() {
        final List<GraphNode> result = new ArrayList<>(pseudoNodes);
        for (GraphNode node : nodes.values()) {
            if (node.getContent() != null) {
                result.add(node);
            }
        }
        return sorted(result);
    }

    /**
     * The commits to load to show the given ones: walks from the given commits along the navigator to
     * the nodes not loaded yet and returns their ids; ids the graph does not hold count as not loaded.
     * With {@code unloadedOnly} false, returns the ids of all nodes reached.
     */
    @NotNull
    public Set<NodeId> collect(@NotNull Collection<NodeId> ids, @NotNull NodeNavigator<GraphNode2> navigator, boolean unloadedOnly) {
        final Set<NodeId> result = new LinkedHashSet<>();
        final Set<GraphNode2> seen = new HashSet<>();
        final Deque<GraphNode2> queue = new ArrayDeque<>();
        for (NodeId id : ids) {
            final GraphNode node = nodes.get(id);
            if (node == null) {
                result.add(id);
            }
            else if (seen.add(node)) {
                queue.add(node);
            }
        }
        while (!queue.isEmpty()) {
            final GraphNode2 node = queue.poll();
            final boolean loaded = node.getContent() != null;
            if (!unloadedOnly || !loaded) {
                result.add(node.getKey());
            }
            for (GraphNode2 parent : navigator.outgoing(node)) {
                if (seen.add(parent)) {
                    queue.add(parent);
                }
            }
        }
        return result;
    }

    /**
     * The loaded nodes reachable along the navigator from the given nodes (graph nodes or NodeIds), in
     * row order, with the pseudo nodes linking to one of them; the walk does not go past the nodes in
     * {@code stops} (null: no stops).
     */
    @NotNull
    public synchronized List<GraphNode2> filterCommits(@NotNull Collection starts, @Nullable Collection stops, @NotNull NodeNavigator navigator) {
        final Set<GraphNode2> seen = new HashSet<>();
        final Deque<GraphNode2> queue = new ArrayDeque<>();
        for (Object start : starts) {
            final GraphNode2 node = start instanceof NodeId ? nodes.get(start) : (GraphNode2) start;
            if (node != null && seen.add(node)) {
                queue.add(node);
            }
        }
        final List<GraphNode2> result = new ArrayList<>();
        while (!queue.isEmpty()) {
            final GraphNode2 node = queue.poll();
            if (node.isResolved()) {
                result.add(node);
            }
            if (stops != null && stops.contains(node)) {
                continue;
            }
            for (Object parent : navigator.outgoing(node)) {
                if (seen.add((GraphNode2) parent)) {
                    queue.add((GraphNode2) parent);
                }
            }
        }
        for (GraphNode pseudo : pseudoNodes) {
            if (!result.contains(pseudo) && CollectionUtil.containsAny(result, navigator.outgoing(pseudo))) {
                result.add(pseudo);
            }
        }
        return sorted(result);
    }

    @SuppressWarnings("unchecked")
    private static <T extends GraphNode2> List<T> sorted(List<T> list) {
        list.sort(NodeIndexComparator.INSTANCE);
        return list;
    }
}
