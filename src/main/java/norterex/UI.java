package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The window an action belongs to (and the monitor of its jobs).
 */
final class UI {

    @NotNull
    private final AbstractFrame frame;

    UI(@NotNull AbstractFrame frame, @NotNull ProgressMonitor monitor) {
        this.frame = frame;
    }

    boolean isDisposed() {
        return frame.isDisposed();
    }
}
