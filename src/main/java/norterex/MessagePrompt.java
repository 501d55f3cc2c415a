package norterex;

import java.util.HashMap;
import java.util.Map;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message box over the parent's window: with an action button (and a cancel button) it asks, without one it informs.
 */
final class MessagePrompt implements Prompt {
    @NotNull
    private final String title;
    @NotNull
    private final String header;
    @NotNull
    private final String message;
    @Nullable
    private final String actionLabel;
    private final boolean warning;
    @Nullable
    private final String cancelLabel;
    @Nullable
    private final ProgressMonitor parent;

    MessagePrompt(@NotNull String title, @NotNull String header, @NotNull String message, @Nullable String actionLabel, boolean warning, @Nullable String cancelLabel, @Nullable ProgressMonitor parent) {
        this.title = title;
        this.header = header;
        this.message = message;
        this.actionLabel = actionLabel;
        this.warning = warning;
        this.cancelLabel = cancelLabel;
        this.parent = parent;
    }

    @NotNull
    static MessagePrompt create(@NotNull String title, @NotNull String header, @NotNull String message, @Nullable String actionLabel, boolean warning, @Nullable ProgressMonitor parent) {
        return new MessagePrompt(title, header, message, actionLabel, warning, null, parent);
    }

    @NotNull
    static MessagePrompt create(@NotNull String title, @NotNull String header, @NotNull String message, boolean warning, @Nullable ProgressMonitor parent) {
        return create(title, header, message, null, warning, parent);
    }

    @Override
    public boolean show() {
        final int[] pressed = new int[1];
        GuiThread.syncExec(() -> {
            Shell parentShell = parent != null ? parent.getShell() : null;
            Shell owner = parentShell != null && !parentShell.isDisposed() ? parentShell : new Shell(GuiThread.getDisplay());
            try {
                int icon = warning ? SWT.ICON_WARNING : actionLabel != null ? SWT.ICON_QUESTION : SWT.ICON_INFORMATION;
                MessageBox box = new MessageBox(owner, icon | (actionLabel != null ? SWT.OK | SWT.CANCEL : SWT.OK) | SWT.APPLICATION_MODAL);
                box.setText(title);
                box.setMessage(header + "\n\n" + message);
                if (actionLabel != null) {
                    Map<Integer, String> labels = new HashMap<>();
                    labels.put(SWT.OK, actionLabel);
                    labels.put(SWT.CANCEL, cancelLabel != null ? cancelLabel : "Cancel");
                    box.setButtonLabels(labels);
                }
                pressed[0] = box.open();
            } finally {
                if (owner != parentShell) {
                    owner.dispose();
                }
            }
        });
        return pressed[0] == SWT.OK;
    }
}
