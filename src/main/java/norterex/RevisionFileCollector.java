/*
 * Graph helper that, given start keys, walks a selected subgraph and reports the ids of nodes at
 * its boundary to content-less neighbours. Start nodes not reached in the subgraph are reported
 * too.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class RevisionFileCollector extends TopologicalGraph {

    public RevisionFileCollector(boolean allowDuplicateKeys) {
        super(allowDuplicateKeys);
    }

    /**
     * fromChild picks which id is reported per edge: true reports the outgoing neighbour's id,
     * false the node's own id. For example, with start node A whose outgoing neighbour B has a key
     * but no content, true adds B's id and false adds A's.
     */
    public List<NodeId> collectPaths(@NotNull Collection<NodeId> keys, @NotNull NodeNavigator<GraphNode2> navigator, boolean fromChild) {
        Set<GraphNode2> someNodes = new HashSet<GraphNode2>();
        for (NodeId key : keys) {
            // Assert.notNull rejects a key with no node in the graph.
            someNodes.add(Assert.notNull(this.getNode(key)));
        }

        List<NodeId> paths = new ArrayList<NodeId>();

        // A copy is passed so selectSubgraph cannot change someNodes, which is used below to track
        // the start nodes left over.
        List<GraphNode2> result = this.selectSubgraph(new HashSet<GraphNode2>(someNodes), null, navigator);
        for (GraphNode2 node : result) {
            // Removing each visited node leaves only start nodes that the subgraph did not return.
            someNodes.remove(node);
            for (GraphNode2 outgoingNode : navigator.outgoing(node)) {
                NodeId outgoingId = outgoingNode.getKey();
                // Only neighbours that have a key and no content count as boundary nodes.
                if (outgoingId != null && outgoingNode.getContent() == null) {
                    NodeId id = fromChild ? outgoingId : node.getKey();
                    // The contains check on the list keeps ids unique while preserving discovery
                    // order.
                    if (!paths.contains(id)) {
                        paths.add(id);
                    }
                }
            }
        }

        // Left-over start nodes are appended after the boundary ids, skipping any node without a
        // key.
        for (GraphNode2 node : someNodes) {
            NodeId id = node.getKey();
            if (id != null) {
                paths.add(id);
            }
        }

        return paths;
    }
}
