/*
 * Receives the selected files and branches for a repository and opens the add-branch dialog with
 * the branch list. Confirming the dialog runs an AddBranchTask, which reads this handler's
 * package-visible context and queue fields to submit the command.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Enter branch and add it. */
final class AddBranchHandler extends AbstractFileCollector {

	public AddBranchHandler(RepoHandle context, OperationQueue queue,
                            ProgressMonitor shell) {
		super(context);
		this.context = context;
		this.queue = queue;
		this.shell = shell;
	}

	@Override
	protected void processFiles(@NotNull FileSelection target,
                                @NotNull ItemSelection view,
                                @NotNull List files,
                                @NotNull List branches) {
		final AddBranchDialog dlg = new AddBranchDialog(new BranchTarget(target), branches, shell);
		dlg.open(new AddBranchTask(this, dlg));
	}

	/**
	 * Read by AddBranchTask to build the command and choose its queue.
	 */
	final RepoHandle context;
	final OperationQueue queue;

	private final ProgressMonitor shell;

}
