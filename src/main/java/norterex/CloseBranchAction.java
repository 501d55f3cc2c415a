/*
 * Menu action that closes the selected item's branch after a confirmation dialog. isCloseable
 * decides whether the action is enabled, based on the branch's closed flag. closeBranch opens the
 * dialog, and confirming it runs a CloseBranchTask that queues a CloseBranchCommand. The generic
 * overrides cast nodes to ActionContext and delegate to the typed methods.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The branch &gt;&gt; Close Branch action. */
public final class CloseBranchAction extends AbstractBranchAction  {

	/**
	 * With no branch item the result is false and no cast happens; otherwise the ref must be a
	 * MergeRevisionChange, or a ClassCastException is thrown.
	 */
	public static boolean isCloseable(SelectedItem item) {
		final BranchItem branchItem = item.getBranchItem();
		return branchItem != null &&
			!((MergeRevisionChange) branchItem.getRef()).isClosed();

	}

	/** Interactively close the branch in the given item. */
	public static void closeBranch(SelectedItem item, OperationQueue queue, ProgressMonitor monitor) {

		final RepoHandle repo = item.getRepo();
		// Callers are expected to have checked isCloseable, because a missing branch item fails
		// this assertion.
		final BranchItem branchItem = Assert.notNull(item.getBranchItem());
		final RevisionChange branch = branchItem.getRef();

		// Ask for confirmation

		final String name = branch.getName().getValue();
		final ConfirmDialog dialog = new ConfirmDialog(
			StatusMessages.getShell(),
			"Do you want to close branch '" + name + "'?",
			"Mercurial branches are not deleted, but closed. They can easily be reopened later.",
			"Close",
			true,
			null,
			monitor);
		// The task carries the queue, repository and branch, so accepting the dialog can queue the
		// close.
		dialog.open(new CloseBranchTask(queue, repo, branch));
	}

	public CloseBranchAction(@NotNull ActionContext node, @NotNull RevisionSource context) {
		super(node, context);
		node.register(this);
	}

	/* Internal */

	protected boolean isEnabled(@NotNull ActionContext node) {
		return isCloseable(node.getItem());
	}

	protected boolean canRefresh(@NotNull ActionContext node) {
		final SelectedItem item = node.getItem();
		// A single selection can always refresh; a multiple selection only when it includes a
		// branch.
		return !item.isMultiple() || item.hasBranch();
	}

	protected void performAction(@NotNull ActionContext node) {
		closeBranch(node.getItem(), source.getTarget(), source.getMonitor());
	}

	@Override
	protected boolean isEnabled(TreeNode node0) {
		return isEnabled((ActionContext)node0);
	}

	@Override
	protected boolean canRefresh(Object node0) {
		return canRefresh((ActionContext)node0);
	}

	@Override
	protected void performActionOn(Object node0) {
		performAction((ActionContext)node0);
	}

}
