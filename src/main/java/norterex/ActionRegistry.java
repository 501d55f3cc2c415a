package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The views of the open windows that the program's actions can go to: a window registers its views when it
 * opens and unregisters them when it closes.
 */
public final class ActionRegistry {

    /** A view the actions can go to. */
    interface ActionTarget {
    }

    private final List<ActionTarget> targets = new ArrayList<>();

    public synchronized void register(@NotNull ActionTarget target) {
        targets.add(target);
    }

    public synchronized void unregister(@NotNull ActionTarget target) {
        targets.remove(target);
    }

    /** The registry is the context the tables' actions run in. */
    @NotNull
    public ActionRegistry getActionContext() {
        return this;
    }
}
