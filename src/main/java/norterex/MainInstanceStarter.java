package norterex;

import com.miratra.q.gui.GuiThread;

import java.io.IOException;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The start-up's first task in the task queue (off the GUI thread): {@link LauncherMain#startMainInstance}.
 */
final class MainInstanceStarter implements Runnable {

    private final LauncherMain launcher;
    private final String preferredPath;
    private final AppPaths paths;
    private final LicenseManager licenseManager;
    private final OpenMode openMode;
    private final Display display;
    private final Boolean performFirstRun;
    private final TaskQueue2 taskQueue;
    private final ProgressCallback progress;
    private final VariableMap pathVariables;

    MainInstanceStarter(@NotNull LauncherMain launcher, @Nullable String preferredPath, @NotNull AppPaths paths, @NotNull LicenseManager licenseManager, OpenMode openMode, @NotNull Display display, Boolean performFirstRun, @NotNull TaskQueue2 taskQueue, ProgressCallback progress, VariableMap pathVariables) {
        this.launcher = launcher;
        this.preferredPath = preferredPath;
        this.paths = paths;
        this.licenseManager = licenseManager;
        this.openMode = openMode;
        this.display = display;
        this.performFirstRun = performFirstRun;
        this.taskQueue = taskQueue;
        this.progress = progress;
        this.pathVariables = pathVariables;
    }

    @Override
    public void run() {
        try {
            launcher.startMainInstance(preferredPath, paths, licenseManager, openMode, display, performFirstRun, taskQueue, progress, pathVariables);
        } catch (IOException | RuntimeException e) {
            LoggerFactory.getLogger("norterex.startup").error("Start-up failed", e);
            System.err.println("Start-up failed: " + e);
            GuiThread.dispose();
            System.exit(1);
        }
    }
}
