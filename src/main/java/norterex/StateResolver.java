/*
 * Holds a shared selection state, a NodeSet of plain and negated BranchKeys, and keeps it
 * consistent with the relation graph of a head node. initialize builds the first state once from
 * the subclass's createState, setState stores an edited state and fires listeners, and resolve
 * both normalizes the stored state and turns it into resolved node keys through filterResult. Each
 * method that reads or writes the state is synchronized on the resolver. getState and resolve
 * require initialize or setState to have run first.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.ModelListener;
import com.miratra.common.gui.ModelListenerList;

public abstract class StateResolver implements Resolver<NodeKey> {

    //region Declarations

    private final StateContext context;

    /**
     * Null until initialize or setState runs.
     */
    private @Nullable NodeSet state;
    private final ModelListenerList listeners = new ModelListenerList();

    //endregion
    //region Initialization

    protected StateResolver(StateContext context) {
        this.context = context;
    }
    
    //endregion
    //region State

    protected abstract @NotNull NodeSet createState(@NotNull NodeKey key, StateContext context);

    public final synchronized boolean isInitialized() {
        return state != null;
    }

    public final synchronized @NotNull NodeSet getState() {
        Assert.notNull(this.state);
        
        return this.state;
    }

    public final synchronized void setState(@NotNull NodeSet state, NodeKey head, @NotNull Set<NodeKey> affected) {
        final RelationGraph graph;

        // Without a head no graph is built, and pruneState then returns the state unchanged.
        if (head != null) {
            graph = buildGraph(head);
        }
        else {
            graph = null;
        }
        
        this.state = pruneState(state, graph, affected);
        // Fires after the state is stored, so a listener calling getState sees the new value.
        this.listeners.fire(this);
    }

    //endregion
    //region Resolve
    
    public final synchronized void initialize(NodeKey key) {
        // Runs only once; later calls keep the existing state even when given a different key.
        if (this.state != null) {
            return;
        }
        
        if (key != null) {
            final @NotNull NodeSet rawState = createState(key, context);

            this.state = pruneState(rawState, buildGraph(key), Collections.<NodeKey>emptySet());
        }
        else {
            // A null key yields the empty state rather than leaving the resolver uninitialized.
            this.state = NodeSet.EMPTY;
        }
    }
    
    public abstract RelationGraph buildGraph(NodeKey key);

    /**
     * Prunes the {@code NegatedFilter} keys of {@code state} against the
     * relations in {@code graph}; a {@code null} graph leaves the state unchanged.
     *
     * @param state the input set state to be pruned
     * @param graph a dependency graph of a head {@code Node}
     * @param affected the preserved keys
     *
     * @return the pruned state
     */
    private static NodeSet pruneState(@NotNull NodeSet state, RelationGraph graph, @NotNull Set<NodeKey> affected) {
        if (graph == null) {
            return state;
        }

        final Set<BranchKey> stateKeys = state.getKeys();

        // Iterates the original keys while removing from a copy, so the loop never modifies the
        // set it walks.
        final Set<BranchKey> keys = new HashSet<>(stateKeys);

        for (BranchKey key : stateKeys) {
            if (!(key instanceof NegatedFilter)) {
                continue;
            }
            
            final BranchKey inner = ((NegatedFilter) key).unwrap();
            
            // A negated key equal to its own unwrapped key is dropped outright.
            if (inner.equals(key)) {
                keys.remove(key);
                continue;
            }

            final Set<BranchKey> related = graph.getRelated(inner);

            // If any key related to the negated one is affected, the negation is dropped together
            // with its related plain keys that are not affected; e.g. negated D with related {f1,
            // f2} and affected {f1} removes not-D and f2 but keeps f1.
            if (CollectionUtil.containsAny(related, affected)) {
                keys.remove(key);
                
                for (BranchKey child : related) {
                    if ((child instanceof NegatedFilter) || affected.contains(child)) {
                        continue;
                    }
                    
                    keys.remove(child);
                }
            }
        }

        return NodeSet.of(keys);
    }

    //endregion
    //region Select
    
    protected final synchronized @NotNull NodeSet selectReachable(@NotNull RelationGraph graph, String name) {
        // Collects the graph keys plus their negations, so the parsed state can be limited to keys
        // this graph knows.
        final Set<BranchKey> allKeys = new HashSet<>(graph.getKeys());
        
        for (BranchKey key : new HashSet<>(graph.getKeys())) {
            allKeys.add(new NegatedFilter(key));
        }

        // Anything parsed that lies outside these keys is dropped by the loop below.
        final NodeSet availableState = NodeSet.parse(name, allKeys);

        final Set<BranchKey> keys = new HashSet<>();

        for (BranchKey key : availableState.getKeys()) {
            if (allKeys.contains(key)) {
                keys.add(key);
            }
        }

        // An empty result returns the shared EMPTY set.
        if (keys.isEmpty()) {
            return NodeSet.EMPTY;
        }

        return NodeSet.of(keys);
    }

    public abstract Set<NodeKey> filterResult(@NotNull NodeSet state, NodeKey head, RelationGraph graph);
    
    //endregion
    //region Schedule

    public final void addListener(@NotNull ModelListener listener) {
        listeners.add(listener);
    }
    
    //endregion
    //region Resolve

    /**
     * Normalizes the current state against the graph of {@code head} and
     * returns the result of {@link #filterResult} for the included keys.
     *
     * @param head initial node of the query.
     *
     * @return the list of resolved keys
     */
    @Override
    public synchronized final Set<NodeKey> resolve(NodeKey head) {
        Assert.notNull(state);
        
        // A null head resolves to nothing and leaves the state untouched, but the state must still
        // have been set.
        if (head == null) {
            return Collections.emptySet(); 
        }

        final RelationGraph graph = buildGraph(head);
        
        // Names rather than key objects are compared, so a state key matches a graph key by name.
        final Set<String> allKeys = new HashSet<>();

        // get keys from the graph
        for (BranchKey key : graph.getKeys()) {
            allKeys.add(key.getName());
            allKeys.add(new NegatedFilter(key).getName());
        }

        final Set<BranchKey> outside = new HashSet<>();
        final Set<BranchKey> fileKeys = new HashSet<>();
        // Starts empty, since fileKeys has no entries yet.
        final Set<BranchKey> result = new HashSet<>(fileKeys);

        for (final BranchKey key : state.getKeys()) {
            // State keys not named in this graph are dropped from the normalized state.
            if (!allKeys.contains(key.getName())) {
                continue;
            }
            
            fileKeys.add(key);

            if (key instanceof NegatedFilter) {
                final BranchKey inner = ((NegatedFilter) key).unwrap();

                // A negation may not wrap another negation.
                Assert.isTrue(!(inner instanceof NegatedFilter));
                
                // A negated key excludes its inner key and every key related to it from the
                // result, even when those are selected.
                outside.add(inner);
                outside.addAll(graph.getRelated(inner));
            }
            else {
                result.add(key);
            }
        }

        // negate keys none of whose related keys are included
        for (BranchKey key : graph.getKeys()) {
            if (fileKeys.contains(key)) {
                continue;
            }
            
            final Set<BranchKey> related = graph.getRelated(key);

            if (related.isEmpty()) {
                continue;
            }
            
            boolean allRemoved = true;
            
            for (BranchKey child : related) {
                if (result.contains(child)) {
                    allRemoved = false;
                    break;
                } 
            }
            
            if (allRemoved) {
                fileKeys.add(new NegatedFilter(key));
            }
        }

        // The normalized state replaces the stored one without firing listeners.
        this.state = NodeSet.of(fileKeys);
        // Exclusion is applied after normalization, so a key both selected and excluded stays in
        // the stored state but not in the result.
        result.removeAll(outside);

        return filterResult(NodeSet.of(result), head, graph);
    }
    
    //endregion
}
