/*
 * The result LogLoadTask schedules when loading throws a RepositoryException. Applying it reports
 * the captured exception through ErrorReporter, passing false and the given progress monitor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogLoadErrorHandler implements OperationResult {

    final RepositoryException exception;
    final LogLoadTask loadTask;

    LogLoadErrorHandler(final LogLoadTask loadTask, final RepositoryException exception) {
        this.loadTask = loadTask;
        this.exception = exception;
    }

    @Override
    public void apply(@NotNull final ProgressMonitor mf) {
        ErrorReporter.report(exception, false, mf);
    }
}
