package norterex;

import com.miratra.q.gui.GuiThread;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a background task for a window: the task runs on the executor and reports to the progress display;
 * when it ends the display is closed and the task's result is applied on the GUI thread over the window.
 */
public final class TaskRunner {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.taskrunner");

    private TaskRunner() {
    }

    /**
     * @param title          shown as the first progress message
     * @param cancelable     whether the user may cancel the task (the task may change it while it runs)
     * @param reportProgress whether the task's progress goes to the display (else only the title shows)
     * @return the task's cancel flag
     */
    @NotNull
    public static CancelFlag run(@NotNull BackgroundTask task, @NotNull ExecutorConfig executor, @NotNull String title,
                                 boolean cancelable, boolean reportProgress, @NotNull ProgressCallback progress,
                                 @NotNull ProgressMonitor parent) {
        CancelFlag cancelFlag = new CancelFlag();
        cancelFlag.setCancelable(cancelable);
        progress.setMessage(title);
        ProgressCallback callback = reportProgress ? progress : ProgressCallback.NONE;
        executor.execute(() -> {
            Thread thread = Thread.currentThread();
            String threadName = thread.getName();
            thread.setName(threadName + " (" + task.getName() + ")");
            OperationResult result = null;
            try {
                result = task.run(callback, cancelFlag, parent);
            } catch (RuntimeException e) {
                LOG.error(title + " failed: " + e.getMessage(), e);
            } finally {
                thread.setName(threadName);
                progress.close();
            }
            if (result != null) {
                apply(result, parent);
            }
        });
        return cancelFlag;
    }

    @NotNull
    public static CancelFlag execute(@NotNull BackgroundTask task, @NotNull ExecutorConfig executor, @NotNull String title,
                                     boolean cancelable, boolean reportProgress, @NotNull ProgressCallback progress,
                                     @NotNull ProgressMonitor parent) {
        return run(task, executor, title, cancelable, reportProgress, progress, parent);
    }

    @NotNull
    public static CancelFlag start(@NotNull BackgroundTask task, @NotNull ExecutorConfig executor, @NotNull String title,
                                   boolean cancelable, boolean reportProgress, @NotNull ProgressCallback progress,
                                   @NotNull ProgressMonitor parent) {
        return run(task, executor, title, cancelable, reportProgress, progress, parent);
    }

    private static void apply(@NotNull OperationResult result, @NotNull ProgressMonitor parent) {
        GuiThread.asyncExec(() -> {
            try {
                result.apply(parent);
            } catch (RuntimeException e) {
                LOG.error(e.getMessage(), e);
            }
        });
    }

    /**
     * The text up to its first line break (the whole text if it has none).
     */
    @NotNull
    public static String firstLine(@Nullable String text) {
        if (text == null) {
            return "";
        }
        int end = text.indexOf('\n');
        if (end < 0) {
            return text;
        }
        return end > 0 && text.charAt(end - 1) == '\r' ? text.substring(0, end - 1) : text.substring(0, end);
    }
}
