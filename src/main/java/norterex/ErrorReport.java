/*
 * Carries a repository failure from a background ref load to the result sink. Applying it hands
 * the error to ErrorReporter with the given progress monitor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ErrorReport implements OperationResult {
	final RepositoryException error;
	final RefLoadTask owner;

	ErrorReport(RefLoadTask owner, RepositoryException error) {
		this.owner = owner;
		this.error = error;
	}

	@Override
	public void apply(@NotNull ProgressMonitor reference) {
		ErrorReporter.report(this.error, false, reference);
	}
}
