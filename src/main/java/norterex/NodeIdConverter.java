/*
 * Converts between hg4j Nodeid and the program's NodeId. The null node id becomes null, and the
 * reverse direction asserts that it gets an HgRevisionId before unwrapping it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.Nodeid;

public class NodeIdConverter {
    public static NodeId toRevisionId(@NotNull Nodeid nodeId) {
        return nodeId.isNull()?null:new HgRevisionId(nodeId);
    }

    public static Nodeid toNodeId(NodeId revisionId) {
        Assert.isTrue(revisionId instanceof HgRevisionId);
        return ((HgRevisionId)revisionId).getNodeid();
    }
}
