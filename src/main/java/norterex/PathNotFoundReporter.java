/*
 * Result returned when the history path has no entry kind; applying it shows an error naming the
 * path in display form.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PathNotFoundReporter implements OperationResult
{
	final FileHistoryCommand command;

	PathNotFoundReporter(FileHistoryCommand command)
	{
		this.command = command;
	}

	public void apply(@NotNull ProgressMonitor monitor)
	{
		MessageBox.error("Log", "Path '" + RefUtil.displayName(this.command.path.getPath().getPath()) + "' not found.", "The specified path does not exist in the repository.", false, monitor);
	}
}
