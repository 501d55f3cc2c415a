package norterex;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A click on the tray icon brings the program's windows to the front.
 */
final class TrayClickListener implements Runnable {

    TrayClickListener(@NotNull LauncherMain launcher, @NotNull StartupContext context) {
    }

    @Override
    public void run() {
        GuiThread.syncExec(() -> {
            Shell[] shells = GuiThread.getDisplay().getShells();
            for (Shell shell : shells) {
                shell.setVisible(true);
                shell.setMinimized(false);
            }
            if (shells.length > 0) {
                shells[shells.length - 1].forceActive();
            }
        });
    }
}
