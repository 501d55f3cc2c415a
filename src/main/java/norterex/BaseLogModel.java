package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log of a path (the repository root or a directory or file in it): the commit graph loaded so
 * far, kept in a {@link RepoModel} that a subclass fills, and the ref labels of its nodes.
 */
public abstract class BaseLogModel implements ProjectContext {

    @NotNull
    private final RequestInfo requestInfo;
    private final Map<GraphNode, Collection<RefInfo>> labels = new HashMap<>();

    protected BaseLogModel(@NotNull RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    @NotNull
    public abstract RepoModel getCache();

    @NotNull
    public abstract Object resolve(@NotNull ResolveKey key);

    /** Remembers a node added to the cache (a loaded commit or a pseudo node). */
    protected abstract void addCommit(GraphNode node, RepoModel cache);

    /** The cache the branch filter is resolved against. */
    public abstract RepoModel getBranchCache();

    /** The cache as the key of the current load. */
    public abstract NodeKey getSnapshot();

    @NotNull
    public final RequestInfo getRequestInfo() {
        return requestInfo;
    }

    /** The log's path, relative to the repository root. */
    @NotNull
    public final FilePath getPath() {
        return requestInfo.getPath();
    }

    @NotNull
    public final LogSource getSource() {
        return LogSource.of(requestInfo.getRepoHandle(), getPath());
    }

    /** The repository's directory name, followed by the path unless the log is of the whole repository. */
    @NotNull
    public final String getTitle() {
        final File root = requestInfo.getRepoHandle().getRoot();
        final FilePath path = getPath();
        return path.isRoot() ? root.getName() : root.getName() + "/" + path.getPath();
    }

    @NotNull
    public final synchronized CommitGraph getGraph() {
        return getCache().getGraph();
    }

    /** Runs the query on the loaded graph under the model's lock. */
    @Override
    @NotNull
    public final synchronized Object compute(@NotNull LogQuery query) {
        final CommitGraph graph = getCache().getGraph();
        return query.query(GraphView.asNavigator(graph), graph);
    }

    /** The key the shown commits are resolved from: the current cache. */
    @Override
    @NotNull
    public final NodeKey getCurrentKey() {
        return getSnapshot();
    }

    @Nullable
    protected final Object resolve(@NotNull ResolveKey key, @Nullable RepoModel cache) {
        Assert.notNull(cache);
        return key.resolveIn(cache);
    }

    /** The node of the commit in the cache, added as not loaded if the cache lacks it; a pseudo node if id is null. */
    @NotNull
    protected final GraphNode addNode(@Nullable NodeId id, @Nullable String label, @NotNull RepoModel cache) {
        final CommitGraph graph = cache.getGraph();
        if (id != null) {
            final GraphNode node = graph.findCommit(id);
            if (node != null) {
                return node;
            }
        }
        final GraphNode node = new GraphNode(id, label, null);
        graph.add(node);
        return node;
    }

    /** Links a node to one of its parents. */
    protected final void link(@NotNull GraphNode child, @NotNull GraphNode parent, @NotNull RepoModel cache) {
        Assert.isTrue(cache.getGraph().findCommit(Assert.notNull(parent.getKey())) == parent);
        child.addLink(parent);
    }

    /** Adds the changeset to the cache (once) with links to its parents; returns its node. */
    @NotNull
    final GraphNode addChangeset(@NotNull ChangesetInfo2 changeset, @NotNull RepoModel cache) {
        final GraphNode node = addNode(changeset.getRevision(), null, cache);
        if (node.getContent() == null) {
            cache.getGraph().setLoaded(node, changeset);
            for (Object parent : changeset.getParents()) {
                link(node, addNode((NodeId) parent, null, cache), cache);
            }
            addCommit(node, cache);
        }
        return node;
    }

    /**
     * Sets the labels (tags, branches, bookmarks) shown at a node, replacing those set before; the loader
     * passes {@code complete} true once it has finished (the labels are the node's full set either way).
     */
    public final synchronized void setRefs(@NotNull GraphNode node, @NotNull Collection refs, boolean complete) {
        labels.put(node, Collections.unmodifiableSet(new LinkedHashSet<RefInfo>(refs)));
    }

    /** The labels set for the node; empty if none. */
    @NotNull
    public final synchronized Collection<RefInfo> getRefs(@NotNull GraphNode node) {
        final Collection<RefInfo> refs = labels.get(node);
        return refs != null ? refs : Collections.<RefInfo>emptySet();
    }

    /** The label of a bookmark: active if the working copy is on it, current if it is the active bookmark. */
    @NotNull
    public static RefInfo createBookmarkRef(@NotNull Bookmark bookmark, @Nullable Bookmark workingCopy, @Nullable Bookmark active) {
        final BookmarkName name = bookmark.getName();
        return new RefInfo(name.getName(), RefKind.BOOKMARK,
                workingCopy != null && workingCopy.getName().equals(name),
                active != null && active.getName().equals(name));
    }
}
