package norterex;

import java.io.File;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports failures: of reading a settings file (logged, and collected for the user) and of a job run
 * for a window (logged and shown over the window).
 */
public final class ErrorReporter {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.errors");

    private ErrorReporter() {
    }

    /**
     * A settings file could not be read: logs it and adds the file to the errors (the start tells the user of them).
     */
    public static void report(@NotNull Exception e, @NotNull File settingsFile, @NotNull Logger2 log, @NotNull Set errors) {
        String message = "Could not read '" + settingsFile.getAbsolutePath() + "': " + e.getMessage();
        log.error(message, e);
        errors.add(settingsFile);
    }

    /**
     * A settings file is not there (yet): logs it, the defaults are used.
     */
    public static void report(@NotNull Exception e, @NotNull File settingsFile, @NotNull Logger2 log) {
        log.info("Settings file '" + settingsFile.getAbsolutePath() + "' not read: " + e.getMessage());
    }

    /**
     * A job failed: logs it and shows the error over the window.
     */
    public static void report(@NotNull Throwable e, boolean contactSupport, @Nullable ProgressMonitor parent) {
        LOG.error(e.getMessage(), e);
        String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        String details = e instanceof RepositoryException ? ((RepositoryException) e).getDetails() : null;
        MessageDialogs.showError(AppInfo.getName(), message, details, contactSupport, parent);
    }
}
