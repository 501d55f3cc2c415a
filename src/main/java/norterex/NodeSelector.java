package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branch filter of a log: which branches and bookmarks are shown. Resolved against a loaded
 * {@link RepoModel}, it gives the graph nodes of the heads to show.
 */
public final class NodeSelector extends StateResolver {

    @Nullable
    private RepoModel source;

    public NodeSelector(@NotNull StateContext context) {
        super(context);
    }

    /** Sets the loaded log the filter starts from and sets up its state if it has none yet. */
    public void setSource(@NotNull RepoModel cache) {
        synchronized (this) {
            source = cache;
        }
        initialize(cache);
    }

    /** The graph nodes of the heads the filter shows in the given loaded log. */
    @NotNull
    @SuppressWarnings("unchecked")
    public Collection<GraphNode2> selectFor(@NotNull NodeKey key) {
        return (Collection) resolve(key);
    }

    @Override
    @NotNull
    protected NodeSet createState(@NotNull NodeKey key, StateContext context) {
        final RelationGraph graph = buildGraph(key);
        final String saved = context.getSavedState(modelOf(key).getRepo());
        final NodeSet state = saved != null ? selectReachable(graph, saved) : NodeSet.EMPTY;
        return state.getKeys().isEmpty() ? NodeSet.of(graph.getKeys()) : state;
    }

    @Override
    public RelationGraph buildGraph(NodeKey key) {
        final Map<BranchKey, Collection<NodeId>> refs = modelOf(key).getRefs();
        final RelationGraph graph = new RelationGraph();
        for (Map.Entry<BranchKey, Collection<NodeId>> branch : refs.entrySet()) {
            graph.add(branch.getKey());
            if (!(branch.getKey() instanceof BranchNode)) {
                continue;
            }
            for (Map.Entry<BranchKey, Collection<NodeId>> bookmark : refs.entrySet()) {
                if (bookmark.getKey() instanceof NamedHead && CollectionUtil.containsAny(branch.getValue(), bookmark.getValue())) {
                    graph.relate(branch.getKey(), bookmark.getKey());
                }
            }
        }
        return graph;
    }

    @Override
    public Set<NodeKey> filterResult(@NotNull NodeSet state, NodeKey head, RelationGraph graph) {
        final RepoModel model = modelOf(head);
        final Set<NodeKey> nodes = new LinkedHashSet<>();
        for (BranchKey key : state.getKeys()) {
            final Collection<NodeId> ids = model.getRefs().get(key);
            if (ids == null) {
                continue;
            }
            for (NodeId id : ids) {
                final GraphNode node = model.findNode(id);
                if (node != null) {
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }

    @NotNull
    private synchronized RepoModel modelOf(NodeKey key) {
        return key instanceof RepoModel ? (RepoModel) key : Assert.notNull(source);
    }
}
