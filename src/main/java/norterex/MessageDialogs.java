package norterex;

import com.miratra.q.gui.GuiThread;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Message and question dialogs, from any thread: they show over the given window (or top-level when it
 * has none) and return when the user has closed them.
 */
public final class MessageDialogs {

    private MessageDialogs() {
    }

    /**
     * @param contactSupport tell the user to contact support if the problem persists
     */
    public static void showInformation(@NotNull String title, @NotNull String message, @Nullable String details, boolean contactSupport, @Nullable ProgressMonitor parent) {
        open(SWT.ICON_INFORMATION | SWT.OK, title, message, details, contactSupport, Map.of(), shellOf(null, parent));
    }

    public static void info(@NotNull String title, @NotNull String message, @Nullable String details, boolean contactSupport, @Nullable ProgressMonitor parent) {
        showInformation(title, message, details, contactSupport, parent);
    }

    public static void showWarning(@NotNull String title, @NotNull String message, @Nullable String details, boolean contactSupport, @Nullable ProgressMonitor parent) {
        open(SWT.ICON_WARNING | SWT.OK, title, message, details, contactSupport, Map.of(), shellOf(null, parent));
    }

    public static void showError(@NotNull String title, @NotNull String message, @Nullable String details, boolean contactSupport, @Nullable ProgressMonitor parent) {
        open(SWT.ICON_ERROR | SWT.OK, title, message, details, contactSupport, Map.of(), shellOf(null, parent));
    }

    public static void showInstallationProblem(@NotNull String title, @NotNull String message, @Nullable String details, boolean contactSupport, @Nullable ProgressMonitor parent) {
        showError(title, message, details, contactSupport, parent);
    }

    /**
     * Asks a question with one way to go (and Cancel), over the window of the monitor (else over the shell), in the
     * GUI thread; OK runs the action.
     *
     * @param cancelDefault Cancel, not OK, is the default button
     */
    public static void ask(@Nullable Shell shell, @NotNull String message, @Nullable String details, @NotNull String okLabel,
                           boolean cancelDefault, @Nullable ProgressMonitor monitor, @NotNull AbstractAction action) {
        ProgressMonitor parent = ConfirmDialog.parentOf(shell, monitor);
        GuiThread.syncExec(() -> new ConfirmDialog(DialogStrings.title(), message, details, okLabel, cancelDefault, null, parent).open(action));
    }

    /**
     * Asks a question with two ways to go (see {@link ConfirmDialog#create}), in the GUI thread; each button runs its hook
     * of the action.
     */
    public static void ask(@Nullable Shell shell, @NotNull String message, @Nullable String details, @NotNull String okLabel,
                           @NotNull String alternativeLabel, boolean cancelable, boolean alternativeDefault,
                           @Nullable ProgressMonitor monitor, @NotNull ConfirmAction action) {
        GuiThread.syncExec(() -> ConfirmDialog.create(shell, message, details, okLabel, alternativeLabel, cancelable, alternativeDefault, monitor).open(action));
    }

    @Nullable
    private static Shell shellOf(@Nullable Shell shell, @Nullable ProgressMonitor parent) {
        return shell != null || parent == null ? shell : parent.getShell();
    }

    /**
     * @return the button pressed (SWT.OK, SWT.YES, SWT.NO, SWT.CANCEL)
     */
    private static int open(int style, @NotNull String title, @NotNull String message, @Nullable String details, boolean contactSupport, @NotNull Map<Integer, String> buttonLabels, @Nullable Shell parent) {
        StringBuilder text = new StringBuilder(message);
        if (details != null && !details.isEmpty()) {
            text.append("\n\n").append(details);
        }
        if (contactSupport) {
            text.append("\n\nIf the problem persists, please contact ").append(AppInfo.getSupportContact()).append('.');
        }
        int[] result = new int[1];
        GuiThread.syncExec(() -> {
            Shell owner = parent != null && !parent.isDisposed() ? parent : new Shell(GuiThread.getDisplay());
            try {
                org.eclipse.swt.widgets.MessageBox box = new org.eclipse.swt.widgets.MessageBox(owner, style | SWT.APPLICATION_MODAL);
                box.setText(title);
                box.setMessage(text.toString());
                if (!buttonLabels.isEmpty()) {
                    box.setButtonLabels(buttonLabels);
                }
                result[0] = box.open();
            } finally {
                if (owner != parent) {
                    owner.dispose();
                }
            }
        });
        return result[0];
    }
}
