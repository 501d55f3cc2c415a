package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What escapes a runnable or listener in the GUI thread's event loop becomes a bug report.
 */
final class GuiErrorHandler implements Thread.UncaughtExceptionHandler {

    GuiErrorHandler(@NotNull AbstractApplication application, @NotNull ExecutorConfig taskQueue) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        BugFile.getInstance().sendStackTrace(e);
    }
}
