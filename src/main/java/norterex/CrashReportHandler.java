package norterex;

import java.io.File;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the user about a bug report just written, off the code that failed.
 */
final class CrashReportHandler implements Consumer<File> {

    private final ExecutorConfig taskQueue;

    CrashReportHandler(@NotNull AbstractApplication application, @NotNull ExecutorConfig taskQueue) {
        this.taskQueue = taskQueue;
    }

    @Override
    public void accept(File report) {
        taskQueue.execute(() -> MessageDialogs.showError(AppInfo.getName(), "An internal error has occurred.", "A bug report has been written to\n" + report.getAbsolutePath(), true, null));
    }
}
