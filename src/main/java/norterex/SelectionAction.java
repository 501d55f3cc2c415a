package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on what is selected in a window: enabled while it applies to the selection (the selection tells it
 * of each change through {@link #selectionChanged()}); running it works on the selection.
 */
public abstract class SelectionAction<T> extends AbstractOperation {

    @NotNull
    private final T selection;
    private int keyStroke;

    protected SelectionAction(@NotNull T selection) {
        this.selection = selection;
    }

    /** Whether anything the action works on is selected. */
    protected abstract boolean hasSelection(@NotNull T selection);

    /** Whether the selection holds what the action opens. */
    protected abstract boolean canOpen(@NotNull T selection);

    protected abstract void openSelection(@NotNull T selection);

    /** The accelerator of the action (an SWT key code with modifiers, see KeyStrokes). */
    public final int getKeyStroke() {
        return keyStroke;
    }

    public final void setKeyStroke(int keyStroke) {
        this.keyStroke = keyStroke;
    }

    public final void selectionChanged() {
        setEnabled(hasSelection(selection) && canOpen(selection));
    }

    @Override
    protected final void perform() {
        selectionChanged();
        if (isEnabled()) {
            openSelection(selection);
        }
    }
}
