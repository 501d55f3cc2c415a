/*
 * Emits values in dependency order: a queued node is visited only once no node depending on it is
 * still waiting in the map. addNode registers a value and its dependencies, gives it the next
 * order number, queues it when no dependent is pending, then drains. drain repeatedly visits the
 * first ready queued node, removes it from the map, queues any of its added dependencies that
 * became free, and unlinks it. Subclasses decide readiness, per-node checks and how a node is
 * visited.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Walker {

    //region Initialization

    private final @NotNull Visitor visitor;

    /**
     * Nodes keyed by value that have not been visited yet; presence here is what
     * hasNoPendingParents treats as pending.
     */
    private final @NotNull Map nodes;
    /**
     * Added nodes with no pending dependents, kept sorted by order.
     */
    private final @NotNull List pending;

    protected abstract @NotNull Node createNode(Object value);

    protected abstract void processNode(@NotNull Node node);

    protected abstract boolean isReady(@NotNull Node node);

    protected abstract void visitNode(@NotNull Node node, @NotNull Visitor visitor)
        throws RepositoryException;

    protected abstract void onStart();

    public Walker(Visitor visitor) {
        this.visitor = visitor;
        
        this.nodes = new HashMap();
        this.pending = new ArrayList();
    }
    
    //endregion
    //region Node

    public static void insertAll(List list, List items, boolean addLeft) {
        // Removes existing occurrences first so each item appears once, then adds at the front or
        // the end.
        items.removeAll(list);
        
        if (addLeft) {
            items.addAll(0, list);
        }
        else {
            items.addAll(list);
        }
    }

    /**
     * Starts at -1 so the first added node gets order 0.
     */
    private int nextOrder = -1;

    public final void addNode(Object value, boolean recursive, Object... dependencies)
        throws RepositoryException {
        final @NotNull Node node = getOrCreate(value);

        node.order = ++nextOrder;
        node.added = true;
        node.recursive = recursive;

        for (Object dependency : dependencies) {
            final @NotNull Node target = getOrCreate(dependency);
        
            // A dependency must not have been added yet, so values are added after the nodes that
            // depend on them.
            Assert.isTrue(!target.added);
            
            insertAll(Collections.singletonList(target), 
                node.dependencies, false);
            
            insertAll(Collections.singletonList(node), 
                target.dependents, false);
        }

        // Queued only when none of its dependents is still waiting in the map.
        if (hasNoPendingParents(node)) {
            CollectionUtil.insertSorted(pending, node, OrderComparator.create(), false);
        }

        processNode(node);

        drain();
    }

    //endregion
    //region Walk

    public void walk() throws RepositoryException {
        onStart();

        drain();
    }

    //endregion
    //region Drain

    final Map getNodes() {
        return Collections.unmodifiableMap(nodes);
    }

    //endregion
    //region Visit

    private void drain() throws RepositoryException {
        boolean changed;

        // Repeats full passes until one pass visits nothing.
        do {
            changed = false;

            // i advances only past nodes that are not ready; after a visit it restarts at 0
            // because the queue has changed.
            for (int i = 0; i < pending.size(); ) {
                final @NotNull Node node = (Node) pending.get(i);

                Assert.isTrue(node.added);

                // check if the node can be processed
                if (!isReady(node)) {
                    ++i;
                    continue;
                }

                pending.remove(i);

                changed = true;
                i = 0;

                final @NotNull Visitor visitor = this.visitor;

                visitNode(node, visitor);

                // Removing the value from the map is what lets its dependencies pass
                // hasNoPendingParents.
                nodes.remove(node.value);

                // check if ready parents exist
                for (Node parent : (List<Node>) node.dependencies) {
                    // Only dependencies that were themselves added get queued; a value named only
                    // as a dependency is never visited.
                    if (parent.added && hasNoPendingParents(parent)) {
                        CollectionUtil.insertSorted(pending, parent, OrderComparator.create(), true);
                    }
                }

                // Unlinks the node from its dependents only after its dependencies were checked.
                detach(node);
            }
        } while (changed);
    }

    //endregion
    //region Utilities

    private Node getOrCreate(Object value) {
        @Nullable Node node = (Node) nodes.get(value);
        
        if (node == null) {
            // Created through the subclass hook, so DependencyWalker gets WalkNode instances.
            node = createNode(value);
            
            nodes.put(value, node);
        }
        
        return node;
    }
    
    private boolean hasNoPendingParents(Node node) {
        // Any dependent still in the map blocks the node.
        for (Node parent : (List<Node>) node.dependents) {
            if (nodes.containsKey(parent.value)) {
                return false;
            }
        }

        return true;
    }
    
    private void detach(Node node) {
        for (Node parent : (List<Node>) node.dependents) {
            parent.dependencies.remove(node);
        }

        node.dependents.clear();
    }
    
    //endregion
}
