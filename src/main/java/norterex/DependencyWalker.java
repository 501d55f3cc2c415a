/*
 * Walker that visits each queued node as soon as it is reached, since canVisit always returns true
 * and checkNode and onStart do nothing. Each visit passes the node's value, order, recursion flag
 * and the values of its dependencies to the Visitor.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DependencyWalker extends Walker {
    public DependencyWalker(Visitor visitor) {
        super(visitor);
    }

    protected WalkNode createNode(@NotNull Object value) {
        return new WalkNode(value);
    }

    protected void checkNode(@NotNull WalkNode node) {
    }

    protected void onStart() {
    }

    protected boolean canVisit(@NotNull WalkNode node) {
        return true;
    }
    
    protected void emitNode(@NotNull WalkNode node, @NotNull Visitor visitor)
        throws RepositoryException {
        visitor.visit(node.value, node.order, collectValues(node), node.recursive);
    }

    /**
     * Non-recursive nodes report at most their first dependency; e.g. three dependencies give size
     * 3 when recursive and 1 otherwise, and none give 0.
     */
    private static List collectValues(WalkNode node) {
        final List list = node.dependencies;
        final List values = new ArrayList();

        final int size = node.recursive 
            ? list.size() : Math.min(1, list.size());

        for (int i = 0; i < size; i++) {
            values.add(((WalkNode) list.get(i)).value);
        }

        return values;
    }

    /**
     * The casts rely on createNode producing a WalkNode for every node this walker holds.
     */
    protected void visitNode(Node node, Visitor visitor)
        throws RepositoryException {
        emitNode((WalkNode) node, visitor);
    }

    protected boolean isReady(Node node) {
        return canVisit((WalkNode) node);
    }

    protected void processNode(Node node) {
        checkNode((WalkNode) node);
    }
}
