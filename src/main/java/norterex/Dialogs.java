package norterex;

import com.miratra.q.gui.GuiThread;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Questions and warnings from any thread, over the monitor's window (else over the shell).
 */
public final class Dialogs {

    private Dialogs() {
    }

    /**
     * @param cancelDefault Cancel, not OK, is the default button
     * @return whether the user pressed the OK button (labelled {@code okLabel})
     */
    public static boolean confirm(@Nullable Shell shell, @NotNull String message, @Nullable String details, @NotNull String okLabel,
                                  boolean cancelDefault, @Nullable ProgressMonitor monitor) {
        boolean[] confirmed = new boolean[1];
        GuiThread.syncExec(() -> confirmed[0] = new ConfirmDialog(okLabel, message, details, okLabel, cancelDefault, null,
                                                                  ConfirmDialog.parentOf(shell, monitor)).open(DialogMode.MODAL));
        return confirmed[0];
    }

    public static void showError(@NotNull String title, @NotNull String message, @Nullable String details, boolean contactSupport,
                                 @Nullable ProgressMonitor parent) {
        MessageDialogs.showError(title, message, details, contactSupport, parent);
    }

    public static void showWarning(@Nullable Shell shell, @NotNull String message, @Nullable String details, boolean contactSupport,
                                   @Nullable ProgressMonitor monitor) {
        MessageDialogs.showWarning(DialogStrings.title(), message, details, contactSupport, ConfirmDialog.parentOf(shell, monitor));
    }
}
