package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The blame window a navigation (to the log, to another blame) starts from.
 */
final class BlameNavigation {

    @NotNull
    private final AnnotateFrame frame;
    @NotNull
    private final ProgressMonitor monitor;

    BlameNavigation(@NotNull AnnotateFrame frame, @NotNull ProgressMonitor monitor) {
        this.frame = frame;
        this.monitor = monitor;
    }

    /** The window's shell; null once it is closed. */
    @Nullable
    Shell getShell() {
        // Null as soon as the frame is disposed, even if the monitor still has a shell.
        return frame.isDisposed() ? null : monitor.getShell();
    }
}
