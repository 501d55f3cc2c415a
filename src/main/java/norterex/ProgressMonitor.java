package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * The window a job or dialog belongs to: dialogs and progress of background jobs are shown over its shell.
 */
public interface ProgressMonitor {

    /**
     * The shell to parent dialogs on; null if the window is not (or no longer) open.
     */
    @Nullable
    Shell getShell();
}
