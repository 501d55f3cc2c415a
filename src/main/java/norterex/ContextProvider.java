package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the actions of a window run with: the window's job queue and the window itself, which their dialogs open over.
 */
public interface ContextProvider {

    @NotNull
    OperationQueue getTarget();

    @NotNull
    ProgressMonitor getMonitor();

    @NotNull
    default ProgressMonitor getContext() {
        return getMonitor();
    }
}
