package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action that starts an external program on a tree node: enabled where {@link #isApplicable(Object)} says.
 */
public abstract class AbstractLaunchAction<T> extends AbstractNodeAction<T> {

    protected AbstractLaunchAction(@NotNull T node) {
        super(node);
    }

    protected abstract boolean isApplicable(@NotNull T node);

    @Override
    protected final boolean isEnabled(@NotNull T node) {
        return isApplicable(node);
    }
}
