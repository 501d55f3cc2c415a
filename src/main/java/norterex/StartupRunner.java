package norterex;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The start-up step that follows the licence check: closes the splash and, in the GUI thread, opens the window the
 * start was asked for (the project window, the log window, or the blame window).
 */
final class StartupRunner implements Runnable {

    private final OpenMode openMode;
    private final String preferredPath;
    private final ProgressCallback progress;
    private final StartupContext context;

    StartupRunner(@NotNull LauncherMain launcher, @NotNull OpenMode openMode, @Nullable String preferredPath, @NotNull ProgressCallback progress, @NotNull StartupContext context, @NotNull Display display, boolean[] showJustInstalledWelcomePage, StartupSession session, SessionSettings prefs, NotificationManager notificationManager, TaskQueue2 taskQueue) {
        this.openMode = openMode;
        this.preferredPath = preferredPath;
        this.progress = progress;
        this.context = context;
    }

    @Override
    public void run() {
        GuiThread.asyncExec(this::openWindow);
    }

    private void openWindow() {
        progress.close();
        if (openMode == OpenMode.project) {
            context.getOpenHandler().open(preferredPath, openMode);
        } else if (openMode == OpenMode.log) {
            context.getLogHandler().open(preferredPath, openMode);
        } else if (openMode == OpenMode.blame) {
            if (!openGitBlame()) {
                BlameContext.open(preferredPath, null);
            }
        }
    }

    /** For a file in a Git working tree, opens the Git blame window (a failure is reported); false for other paths. */
    private boolean openGitBlame() {
        if (VcsType.detect(BlameContext.fileOf(preferredPath)) != VcsType.GIT) {
            return false;
        }
        try {
            BlameContext.openGit(preferredPath, null);
        } catch (RepositoryException e) {
            ErrorReporter.report(e, false, null);
        }
        return true;
    }
}
