/*
 * Starts revealing a commit as a background operation. Each reveal call wraps the request in a
 * RevealCommitTask and hands it to TaskRunner under the title "Reveal Commit". It passes the
 * executor configuration, and the progress monitor both directly and through a
 * ProgressMonitorAdapter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RevealCommitAction implements RevealHandler {

    final AbstractRefreshTask task;
    final ProgressMonitor monitor;
    private final ExecutorConfig config;

    public RevealCommitAction(
            final AbstractRefreshTask task,
            final ExecutorConfig config,
            final ProgressMonitor monitor
    ) {
        this.task = task;
        this.config = config;
        this.monitor = monitor;
    }

    @Override
    public void reveal(@NotNull final Request request) {
        TaskRunner.run(
                new RevealCommitTask(
                        this,
                        request
                ),
                config,
                "Reveal Commit",
                true,
                true,
                new ProgressMonitorAdapter(monitor),
                monitor
        );
    }
}
