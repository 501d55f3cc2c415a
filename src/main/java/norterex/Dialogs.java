package norterex;

import java.util.Map;

import com.miratra.q.gui.GuiThread;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Questions and warnings from any thread, over the given shell (or the monitor's window).
 */
public final class Dialogs {

    private Dialogs() {
    }

    /** @return whether the user pressed the OK button (labelled {@code okLabel}) */
    public static boolean confirm(@Nullable Shell shell, @NotNull String message, @Nullable String details, @NotNull String okLabel,
                                  boolean contactSupport, @Nullable ProgressMonitor monitor) {
        return open(shell, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL, okLabel, message, details, contactSupport, monitor) == SWT.OK;
    }

    public static void showWarning(@Nullable Shell shell, @NotNull String message, @Nullable String details, boolean contactSupport,
                                   @Nullable ProgressMonitor monitor) {
        open(shell, SWT.ICON_WARNING | SWT.OK, "Warning", message, details, contactSupport, monitor);
    }

    private static int open(@Nullable Shell shell, int style, @NotNull String title, @NotNull String message, @Nullable String details,
                            boolean contactSupport, @Nullable ProgressMonitor monitor) {
        StringBuilder text = new StringBuilder(message);
        if (details != null && !details.isEmpty()) {
            text.append("\n\n").append(details);
        }
        if (contactSupport) {
            text.append("\n\nIf the problem persists, please contact ").append(AppInfo.getSupportContact()).append('.');
        }
        int[] result = new int[1];
        GuiThread.syncExec(() -> {
            Shell parent = shell != null ? shell : monitor != null ? monitor.getShell() : null;
            Shell owner = parent != null && !parent.isDisposed() ? parent : new Shell(GuiThread.getDisplay());
            try {
                MessageBox box = new MessageBox(owner, style | SWT.APPLICATION_MODAL);
                box.setText(title);
                box.setMessage(text.toString());
                if ((style & SWT.CANCEL) != 0) {
                    box.setButtonLabels(Map.of(SWT.OK, title));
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
