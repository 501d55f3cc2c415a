package norterex;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The application's windows as the tray icon sees them: the display, and whether closing the last
 * window ends the program (with a tray icon it may go on).
 */
public final class TrayIconHandle {

    private boolean exitWhenLastWindowClosed = true;
    private boolean watching;

    @NotNull
    public Display getDisplay() {
        return GuiThread.getDisplay();
    }

    public void setExitWhenLastWindowClosed(boolean exit) {
        exitWhenLastWindowClosed = exit;
    }

    /**
     * In the GUI thread, after start-up: ends the event loop when no window is open, now or when the
     * last one is closed.
     */
    void exitWithLastWindow() {
        Display display = getDisplay();
        if (display.isDisposed()) {
            return;
        }
        if (!watching) {
            watching = true;
            display.addFilter(SWT.Dispose, event -> {
                if (event.widget instanceof Shell && ((Shell) event.widget).getParent() == null) {
                    display.asyncExec(this::exitIfNoWindow);
                }
            });
        }
        exitIfNoWindow();
    }

    private void exitIfNoWindow() {
        Display display = getDisplay();
        if (display.isDisposed() || !exitWhenLastWindowClosed) {
            return;
        }
        for (Shell shell : display.getShells()) {
            if (!shell.isDisposed()) {
                return;
            }
        }
        GuiThread.dispose();
    }
}
