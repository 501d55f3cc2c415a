package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action of a log view, run on its selection.
 */
public abstract class HistoryNodeAction {

    @NotNull
    private final HistoryNode node;

    protected HistoryNodeAction(@NotNull HistoryNode node) {
        this.node = node;
    }

    protected abstract boolean acceptNode(@NotNull HistoryNode node);

    protected abstract void performAction(@NotNull HistoryNode node);

    protected boolean canExecute(@NotNull HistoryNode node) {
        return acceptNode(node);
    }

    public final boolean isEnabled() {
        return canExecute(node);
    }

    public final void perform() {
        if (canExecute(node)) {
            performAction(node);
        }
    }
}
