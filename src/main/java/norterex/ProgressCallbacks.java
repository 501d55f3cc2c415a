package norterex;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Progress shown to the user.
 */
final class ProgressCallbacks {

    private ProgressCallbacks() {
    }

    /**
     * Opens a splash window (the image, a message line and a progress bar) centred on the primary
     * monitor; in the GUI thread. The returned callback may be used from any thread; close() closes it.
     *
     * @param borderWidth the width of the frame drawn around the splash
     */
    @NotNull
    static ProgressCallback createSplash(@NotNull Image image, @NotNull Display display, int borderWidth) {
        Shell shell = new Shell(display, SWT.NO_TRIM);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = borderWidth;
        layout.marginHeight = borderWidth;
        layout.verticalSpacing = 0;
        shell.setLayout(layout);
        shell.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BORDER));
        shell.setText(AppInfo.getName());

        Label imageLabel = new Label(shell, SWT.NONE);
        imageLabel.setImage(image);
        Label message = new Label(shell, SWT.NONE);
        message.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
        bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        shell.pack();
        Rectangle screen = display.getPrimaryMonitor().getBounds();
        Rectangle size = shell.getBounds();
        shell.setLocation(screen.x + (screen.width - size.width) / 2, screen.y + (screen.height - size.height) / 2);
        shell.open();
        display.update();
        return new Splash(shell, message, bar);
    }

    private static final class Splash implements ProgressCallback {

        private final Shell shell;
        private final Label message;
        private final ProgressBar bar;

        Splash(@NotNull Shell shell, @NotNull Label message, @NotNull ProgressBar bar) {
            this.shell = shell;
            this.message = message;
            this.bar = bar;
        }

        @Override
        public void setMessage(@NotNull String text) {
            inGuiThread(() -> message.setText(text));
        }

        @Override
        public void setProgress(long done, long total) {
            inGuiThread(() -> {
                bar.setMaximum((int) Math.max(1, total));
                bar.setSelection((int) done);
            });
        }

        public void close() {
            inGuiThread(shell::dispose);
        }

        private void inGuiThread(@NotNull Runnable runnable) {
            Display display = GuiThread.getDisplay();
            if (display.isDisposed()) {
                return;
            }
            GuiThread.syncExec(() -> {
                if (!shell.isDisposed()) {
                    runnable.run();
                    display.update();
                }
            });
        }
    }
}
