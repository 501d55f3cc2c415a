package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The text of one side of a {@link ThreeWayModel}, as its {@link DiffPane} shows it.
 */
public final class PaneDocument {
    private final DiffPane pane;

    public PaneDocument(@NotNull DiffPane pane) {
        this.pane = pane;
    }

    @NotNull
    public DiffPane getPane() {
        return this.pane;
    }

    public boolean isDisposed() {
        return this.pane.isDisposed();
    }
}
