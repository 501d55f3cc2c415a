/*
 * Result of the file history command. When applied with a monitor, it either shows the collected
 * history through a HistoryDisplayer or, if the model's cache has no entries, an info message.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class HistoryDisplayAction implements OperationResult
{
	final BaseLogModel model;
	final EntryKind kind;
	final CommitListView view;
	final RepositoryFactory factory;
	final NodeSelector selector;
	final FileHistoryCommand command;

	HistoryDisplayAction(FileHistoryCommand command, BaseLogModel model, EntryKind kind, CommitListView view, RepositoryFactory factory, NodeSelector selector)
	{
		this.command = command;
		this.model = model;
		this.kind = kind;
		this.view = view;
		this.factory = factory;
		this.selector = selector;
	}

	public void apply(@NotNull ProgressMonitor monitor)
	{
		// A cache count of zero means there is nothing to display, so in that case the displayer
		// never runs.
		if (this.model.getCache().getCount() == 0)
		{
			MessageBox.info("Log", "No log information available.", "Probably you are on the initial revision.", false, monitor);
			return;
		}

		new HistoryDisplayer(this.command.path.getPath(), this.kind, this.model, this.view, this.command.repoContext, this.factory, this.selector).run();
	}
}
