package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A graph of commit nodes kept in display order.
 */
public abstract class GraphBase {

    @NotNull
    public abstract List<GraphNode2> selectSubgraph(@NotNull Collection<GraphNode2> roots, @Nullable GraphNode2 start,
                                                    @NotNull NodeNavigator<GraphNode2> navigator);

    @Nullable
    public abstract GraphNode2 getNode(NodeId key);

    @NotNull
    public abstract List<GraphNode2> getNodes();

    @NotNull
    public abstract Collection<GraphNode2> getNodeCollection();

    public abstract void addNode(GraphNode2 node);

    public abstract void updateNode(GraphNode2 node);

    public abstract void linkNodes(GraphNode2 parent, GraphNode2 child);

    public abstract int getNodeCount();

    public abstract void checkInvariants();

    @NotNull
    protected List<GraphNode2> getSuccessors(@NotNull GraphNode2 node) {
        return node.getOutgoing();
    }

    @NotNull
    protected List<GraphNode2> getPredecessors(@NotNull GraphNode2 node) {
        return node.getIncoming();
    }
}
