package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The listeners of a window's repository trees, told when the trees' nodes change.
 */
public final class GlobalEvents {

    private final List<RepositoryTreeListener> listeners = new ArrayList<>();

    public void addListener(@NotNull RepositoryTreeListener listener) {
        listeners.add(listener);
    }

    /** Tells the listeners which nodes changed. */
    public void fireChanges(@NotNull TreeChangeEvent event) {
        for (RepositoryTreeListener listener : new ArrayList<>(listeners)) {
            listener.onFilter(event);
        }
    }
}
