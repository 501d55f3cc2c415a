package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the tray icon in the GUI thread during start-up.
 */
final class TrayIconInitializer implements Runnable {

    private final LauncherMain launcher;
    private final StartupContext context;
    private final Display display;

    TrayIconInitializer(@NotNull LauncherMain launcher, @NotNull StartupContext context, @NotNull Display display) {
        this.launcher = launcher;
        this.context = context;
        this.display = display;
    }

    @Override
    public void run() {
        if (!display.isDisposed()) {
            launcher.initUpdater(context);
        }
    }
}
