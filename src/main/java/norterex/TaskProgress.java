package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a blame job started from a blame window runs with: the blame context that loads and opens blames, and
 * the window.
 */
final class TaskProgress {

    @NotNull
    private final BlameContext context;
    @NotNull
    private final ProgressMonitor window;

    TaskProgress(@NotNull BlameContext context, @NotNull ProgressMonitor window) {
        this.context = context;
        this.window = window;
    }

    @NotNull
    BlameContext getContext() {
        return context;
    }

    /** The window is still open. */
    boolean isOpen() {
        return window.getShell() != null;
    }
}
