package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hosting client's requests: the provider's repository type and the window they are made for.
 */
public final class RequestContext implements ProgressMonitor {

    @NotNull
    private final RepositoryType repositoryType;
    @NotNull
    private final ProgressMonitor monitor;

    public RequestContext(@NotNull RepositoryType repositoryType, @NotNull ProgressMonitor monitor) {
        this.repositoryType = repositoryType;
        this.monitor = monitor;
    }

    @Nullable
    @Override
    public Shell getShell() {
        return monitor.getShell();
    }
}
