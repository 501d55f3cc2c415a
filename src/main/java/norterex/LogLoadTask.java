/*
 * Runs one background load for a refresh task and hands the outcome to the view options' scheduler
 * as an OperationResult. execute first calls scheduleRefresh and then the subclass's load. It
 * always restores the task's minimum request to the value given to setRequestId, even when load
 * throws. A successful load schedules LogLoadSuccessHandler with load's changed flag. A
 * RepositoryException is logged as an error and scheduled as LogLoadErrorHandler, while a
 * RefreshException is only logged as a cancellation and schedules nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class LogLoadTask implements BackgroundTask {

    final AbstractRefreshTask task;
    private final StatusCallback progress;
    private final ViewOptions options;

    /**
     * The minimum request restored after each load; it stays 0 unless setRequestId runs before
     * execute.
     */
    private int savedMinimum;

    protected abstract boolean load(final StatusCallback sink, final CancelFlag flag) throws RefreshException;

    public LogLoadTask(
            @NotNull final AbstractRefreshTask task,
            @NotNull final StatusCallback progress,
            @NotNull final ViewOptions options
    ) {
        this.task = task;
        this.progress = progress;
        this.options = options;
    }

    @Override
    public String getName() {
        return "Log-Load-Continuous";
    }

    @Override
    public final void execute(@NotNull final CancelFlag flag) {
        try {
            task.scheduleRefresh();
            final boolean changed;
            try {
                changed = load(progress, flag);
            } finally {
                // The finally block restores the minimum request on success and on failure alike,
                // so a failed load never leaves it changed.
                task.setMinimumRequest(savedMinimum);
            }
            options.schedule(new LogLoadSuccessHandler(this, changed));

        } catch (final RefreshException use) {
            Logging.LOGGER.info("Operation cancelled.");
            Logging.LOGGER.debug(use.getMessage(), use);

        } catch (final RepositoryException use) {
            Logging.LOGGER.error(use.getMessage(), use);
            options.schedule(new LogLoadErrorHandler(
                    this,
                    use
            ));
        }
    }

    void setRequestId(final int savedMinimum) {
        this.savedMinimum = savedMinimum;
    }
}
