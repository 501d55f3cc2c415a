package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Where a preview view lives: the composite it is built in, and the listeners told when the GUI's options change.
 */
public final class PreviewContext {

    private final Composite parent;
    private final List<OptionsListener> listeners = new ArrayList<>();

    public PreviewContext(@NotNull Composite parent) {
        this.parent = parent;
    }

    @NotNull
    public Composite getParent() {
        return parent;
    }

    public void addListener(@NotNull OptionsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NotNull OptionsListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that the given options changed. */
    public void fireUpdate(@NotNull Set options) {
        for (OptionsListener listener : new ArrayList<>(listeners)) {
            listener.onUpdate(options);
        }
    }
}
