package norterex;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a job's progress (a message and a bar) in a small window over the parent's window, from any thread.
 */
final class ProgressMonitorAdapter implements ProgressCallback {
    @NotNull
    private final ProgressMonitor parent;
    @Nullable
    private Shell shell;
    private Label message;
    private ProgressBar bar;
    private boolean closed;

    ProgressMonitorAdapter(@NotNull ProgressMonitor parent) {
        this.parent = parent;
    }

    @Override
    public void setMessage(@NotNull String text) {
        inGuiThread(() -> {
            message.setText(text);
            shell.layout(true);
        });
    }

    @Override
    public void setProgress(long done, long total) {
        inGuiThread(() -> {
            bar.setMaximum((int) Math.max(1, Math.min(total, Integer.MAX_VALUE)));
            bar.setSelection((int) Math.min(done, Integer.MAX_VALUE));
        });
    }

    @Override
    public void close() {
        Display display = GuiThread.getDisplay();
        if (display.isDisposed()) {
            return;
        }
        GuiThread.asyncExec(() -> {
            closed = true;
            if (shell != null && !shell.isDisposed()) {
                shell.dispose();
            }
        });
    }

    private void inGuiThread(@NotNull Runnable update) {
        Display display = GuiThread.getDisplay();
        if (display.isDisposed()) {
            return;
        }
        GuiThread.asyncExec(() -> {
            if (closed) {
                return;
            }
            if (shell == null) {
                open(display);
            }
            if (!shell.isDisposed()) {
                update.run();
            }
        });
    }

    private void open(@NotNull Display display) {
        Shell parentShell = parent.getShell();
        shell = parentShell != null && !parentShell.isDisposed() ? new Shell(parentShell, SWT.TITLE | SWT.BORDER) : new Shell(display, SWT.TITLE | SWT.BORDER);
        shell.setText(AppInfo.getName());
        shell.setLayout(new GridLayout(1, false));
        message = new Label(shell, SWT.NONE);
        GridData messageData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        messageData.widthHint = 400;
        message.setLayoutData(messageData);
        bar = new ProgressBar(shell, SWT.HORIZONTAL);
        bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        shell.pack();
        Rectangle area = parentShell != null && !parentShell.isDisposed() ? parentShell.getBounds() : display.getPrimaryMonitor().getBounds();
        Rectangle size = shell.getBounds();
        shell.setLocation(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2);
        shell.open();
    }
}
