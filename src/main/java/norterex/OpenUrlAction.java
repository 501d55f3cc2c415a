package norterex;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog button that opens a URL in the system's browser; if it can't, an error dialog with the given title
 * opens over the parent window.
 */
public class OpenUrlAction extends ButtonAction {
    @NotNull
    private final String url;
    @NotNull
    private final String errorDialogTitle;
    @NotNull
    private final ProgressListener parent;

    public OpenUrlAction(@NotNull String label, @NotNull String url, @NotNull String errorDialogTitle, @NotNull ProgressListener parent) {
        super(label);
        this.url = url;
        this.errorDialogTitle = errorDialogTitle;
        this.parent = parent;
    }

    @Override
    protected void runAction() {
        if (open(url, errorDialogTitle, parent)) {
            onSuccess();
        }
    }

    /** Runs after the browser has been started. */
    protected void onSuccess() {
    }

    /**
     * Opens the URL in the system's browser (GUI thread).
     *
     * @return whether the browser could be started; if not, an error has been shown
     */
    static boolean open(@NotNull String url, @NotNull String errorDialogTitle, @Nullable ProgressMonitor parent) {
        if (Program.launch(url)) {
            return true;
        }
        MessageDialogs.showError(errorDialogTitle, "Could not open " + url + " in a browser.", null, false, parent);
        return false;
    }
}
