/*
 * The work behind one reveal: it marks the operation cancelable, starts the refresh task on the
 * request and pads the run to at least 300 ms. A RefreshException becomes a DownloadException and
 * ends the call without padding. A RepositoryException is reported to the action's monitor, and
 * the padding still applies. The call always returns null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RevealCommitTask implements ProgressTask {

    final RevealCommitAction action;
    final Request request;

    RevealCommitTask(final RevealCommitAction action, final Request request) {
        this.action = action;
        this.request = request;
    }

    @Override
    @Nullable
    public OperationResult call(
            @NotNull final ProgressCallback progress,
            @NotNull final CancelFlag cancel
    ) throws DownloadException {
        cancel.setCancelable(true);

        final long begin = System.currentTimeMillis();
        try {
            action.task.start(request, progress, cancel);

        } catch (final RefreshException e) {
            throw new DownloadException();
        } catch (final RepositoryException e) {
            ErrorReporter.report(
                    e,
                    false,
                    action.monitor
            );
        }

        // keep the operation visible for a minimum amount of time
        final long now = System.currentTimeMillis();
        final long spent = now - begin;
        final long threshold = 300;
        if (spent < threshold) {
            // For example, a start that took 120 ms sleeps for 180 ms, which is passed as 0.18
            // seconds.
            final int millis = (int) (threshold - spent);
            ExecutorConfig.sleepSeconds((double) millis / 1000D);
        }

        return null;
    }
}
