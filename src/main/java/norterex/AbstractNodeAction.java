package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An operation on a tree node: enabled as {@link #isEnabled(Object)} says for the node's current state (the node
 * calls {@link #refresh()} when it changes); running it does nothing while {@link #isSkipped(Object)}.
 * The revision source is the subclasses' (they keep it for their jobs and dialogs).
 */
public abstract class AbstractNodeAction<T> extends AbstractOperation {

    @NotNull
    private final T node;

    protected AbstractNodeAction(@NotNull T node, @NotNull RevisionSource source) {
        this.node = node;
    }

    protected AbstractNodeAction(@NotNull T node) {
        this.node = node;
    }

    protected abstract boolean isEnabled(@NotNull T node);

    protected boolean isSkipped(@NotNull T node) {
        return false;
    }

    protected abstract void execute(@NotNull T node);

    public void refresh() {
        setEnabled(isEnabled(node));
    }

    @Override
    protected void execute() {
        if (!isSkipped(node)) {
            execute(node);
        }
    }
}
