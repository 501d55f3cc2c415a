/*
 * View operation that clears the commit list's branch selection by reloading the view with an
 * empty branch list.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

final class ClearSelectionAction extends ViewOperation
{
	private final CommitListView view;

	public ClearSelectionAction(@NotNull CommitListView view, @NotNull ViewOptions options)
	{
		super(options);
		this.view = view;
	}

	/**
	 * The clearing happens inside perform, and no result object is produced.
	 */
	protected OperationResult perform(@NotNull ProgressCallback progress, @NotNull CancelFlag cancelFlag, @NotNull ProgressMonitor monitor)
	{
		this.clearSelection();
		return null;
	}

	public void clearSelection()
	{
		this.view.reloadBranches(Collections.emptyList(), true);
	}
}
