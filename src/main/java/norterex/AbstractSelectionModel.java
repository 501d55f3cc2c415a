/*
 * Presents a tri-state selection of files and directories on top of a shared StateResolver, whose
 * NodeSet of plain and negated BranchKeys holds the actual state. Queries read the resolver's
 * current set, while applyChanges copies it, edits keys from the given flags and writes it back
 * through commit. The constructor registers a SourceListener, so each change the resolver fires
 * calls refresh. refresh resolves the head, hands the affected keys to the subclass's update, and
 * only then notifies this model's own listeners. Subclasses supply the key conversions and the
 * head node.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.GuiThread;
import com.miratra.common.gui.ModelListener;
import com.miratra.common.gui.ModelListenerList;

public abstract class AbstractSelectionModel {

    //region Initialization
    
    private final StateResolver source;
    /**
     * Package-visible so ListenerNotifier can fire it from the GUI thread.
     */
    final ModelListenerList listeners = new ModelListenerList();

    protected AbstractSelectionModel(StateResolver source) {
        this.source = source;
        // Registering here means every setState on the resolver, including the one made by commit,
        // ends in refresh on this model.
        source.addListener(new SourceListener(this));
    }

    //endregion
    //region State

    protected final @NotNull NodeSet getCurrentState() {
        // Delegates to the resolver, which asserts that its state is set, so call isResolved first
        // if initialization may not have happened.
        return source.getState();
    }

    public final boolean isResolved() {
        return source.isInitialized();
    }

    //endregion
    //region Selection

    public final boolean isIncluded(@NotNull ItemInfo info) {
        final @NotNull NodeSet state = getCurrentState();
        final BranchKey fileKey = toFileKey(info);
        
        // A file counts as included only when its plain key is present; a negated file key is not
        // consulted.
        return state.getKeys().contains(fileKey);
    }
    
    /**
     * Returns true when the plain directory key is in the state, false when only its NegatedFilter
     * is, and null when neither is; the plain key is checked first, so it wins if both are
     * present.
     */
    public final Boolean getState(@NotNull DirInfo info) {
        final @NotNull NodeSet state = getCurrentState();
        final BranchKey dirKey = toDirKey(info);
        
        if (state.getKeys().contains(dirKey)) {
            return true;
        }
        
        if (state.getKeys().contains(new NegatedFilter(dirKey))) {
            return false;
        }
        
        return null;
    }

    public final boolean isPartial(@NotNull DirInfo info) {
        final @NotNull NodeSet state = getCurrentState();
        final @NotNull Set<BranchKey> current = state.getKeys();
        
        boolean hasCurrentChildren = false;
        boolean hasMissingChildren = false;
        
        final NodeKey head = getHead();
        
        // Without a head there is no graph to inspect, so no directory counts as partial.
        if (head == null) {
            return false;
        }

        final RelationGraph graph = source.buildGraph(head);

        // Partial means at least one related key is in the state and at least one is not; e.g.
        // related {a, b} with only a present gives true, while an empty relation gives false.
        for (BranchKey child : graph.getRelated(toDirKey(info))) {
            if (current.contains(child)) {
                hasCurrentChildren = true;
            }
            else {
                hasMissingChildren = true;
            }
        }
        
        return hasCurrentChildren && hasMissingChildren;
    }
    
    public final void applyChanges(@NotNull OptionFlags flags) {
        final @NotNull NodeSet state = getCurrentState();
        
        // Edits a copy so the resolver's set is untouched until commit.
        final @NotNull Set<BranchKey> set = new HashSet<>(state.getKeys());
        
        final Map<ItemInfo, Boolean> fileFlags = flags.getBooleanOptions();
        
        for (ItemInfo info : fileFlags.keySet()) {
            final Boolean value = fileFlags.get(info);
            final BranchKey fileKey = toFileKey(info);

            // A null value and false both deselect the file.
            if (value != null && value) {
                set.add(fileKey);
            }
            else {
                set.remove(fileKey);
            }
        }

        final Map<DirInfo, Boolean> dirFlags = flags.getNullableOptions();
        
        for (DirInfo info : dirFlags.keySet()) {
            final Boolean value = dirFlags.get(info);
            
            final BranchKey dirKey = toDirKey(info);
            final NegatedFilter negatedKey = new NegatedFilter(dirKey);
            
            // null clears both the plain and the negated key, leaving the directory undecided;
            // true and false each keep exactly one of the two.
            if (value == null) {
                set.remove(dirKey);
                set.remove(negatedKey);
            }
            else if (value) {
                set.add(dirKey);
                set.remove(negatedKey);
            }
            else {
                set.remove(dirKey);
                set.add(negatedKey);
            }
        }

        // With an empty affected set, pruning in the resolver drops only negated keys that equal
        // their own unwrapped key.
        commit(NodeSet.of(set), Collections.<NodeKey>emptySet());
    }

    //endregion
    //region Update

    public void refresh() {
        final NodeKey head = getHead();
        
        // head may be null, in which case the resolver returns an empty set.
        final Set<NodeKey> affected = source.resolve(head);

        // The subclass sees the resolved keys before listeners fire, so listeners observe the
        // updated model.
        update(affected, source);
        
        listeners.fire(this);
    }

    protected abstract void update(Set<NodeKey> affected, StateResolver source);
    
    //endregion
    //region Commit

    protected final boolean commit(@NotNull NodeSet state, @NotNull Set<NodeKey> affected) {
        final NodeKey head = getHead();

        source.setState(state, head, affected);
        
        // Reports whether a head existed; without one the resolver builds no graph and stores the
        // state unpruned.
        return head != null;
    }
    
    //endregion
    //region Conversions
    
    protected abstract BranchKey toFileKey(ItemInfo info);
    protected abstract BranchKey toDirKey(DirInfo info);

    //region Head

    protected abstract NodeKey getHead();

    //endregion

    //endregion
    //region Schedule

    public final void addListener(@NotNull ModelListener listener) {
        listeners.add(listener);
    }
    
    public final void fireLater() {
        // Posts the notification to the GUI thread instead of firing on the caller's thread.
        GuiThread.invokeLater(new ListenerNotifier(this));
    }

    //endregion
}
