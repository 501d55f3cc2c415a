/*
 * Lets later code open repository sessions through the command's session opener, using the monitor
 * captured at construction; the one-argument open uses mode 0, as the command itself does.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FileHistoryContext implements RepositoryFactory
{
	final ProgressMonitor monitor;
	final FileHistoryCommand command;

	FileHistoryContext(FileHistoryCommand command, ProgressMonitor monitor)
	{
		this.command = command;
		this.monitor = monitor;
	}

	public RepoSession open(@NotNull RepoHandle handle)
	{
		return this.command.treeLookup.open(handle, 0, this.monitor);
	}

	public RepoSession open(RepoHandle handle, int mode)
	{
		return this.command.treeLookup.open(handle, mode, this.monitor);
	}
}
