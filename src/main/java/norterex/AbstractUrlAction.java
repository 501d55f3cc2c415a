package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An operation that opens a URL in the system's browser; if it can't, an error dialog with the given title opens
 * over the monitor's window.
 */
public abstract class AbstractUrlAction extends AbstractOperation {
    @NotNull
    private final String url;
    @NotNull
    private final String errorDialogTitle;
    @NotNull
    private final ProgressMonitor monitor;

    protected AbstractUrlAction(@Nullable String name, @NotNull String url, @NotNull String errorDialogTitle, @NotNull ProgressMonitor monitor) {
        super(name);
        this.url = url;
        this.errorDialogTitle = errorDialogTitle;
        this.monitor = monitor;
    }

    @Override
    protected void run() {
        OpenUrlAction.open(url, errorDialogTitle, monitor);
    }
}
