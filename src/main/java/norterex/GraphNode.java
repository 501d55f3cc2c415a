package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A node of the commit graph: a changeset (or a labelled pseudo node such as an uncommitted merge).
 */
public class GraphNode extends GraphNode2 {

    public GraphNode(@Nullable NodeId key, @Nullable String label, @Nullable GraphNode2 parent) {
        super(key, label, parent);
    }

    @Nullable
    public NodeContent getChangeset() {
        return getContent();
    }

    public void addLink(GraphNode node) {
        link(node);
    }

    public boolean hasLink(GraphNode node) {
        return getOutgoing().contains(node);
    }

    /** The commit time; 0 for a node without a changeset. */
    @Override
    protected long getTime() {
        NodeContent content = getContent();
        return content != null ? content.getDate().getTime() : 0;
    }

    @Override
    protected void propagate(List<GraphNode2> incoming) {
        // a node keeps its own commit time: nothing to pass on to the nodes linking to it
    }
}
