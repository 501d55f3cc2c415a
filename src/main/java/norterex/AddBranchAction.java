/*
 * Menu action that starts adding a branch for the selected shelf's repository. The generic
 * isEnabled, canRefresh and performActionOn overrides cast the node to ActionContext and delegate
 * to the typed versions. performAction checks canRun against the source's monitor, then queues an
 * AddBranchHandler, which asks for the name and queues the actual command.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The branch &gt;&gt; Add Branch action. */
public final class AddBranchAction extends AbstractBranchAction {

	public AddBranchAction(@NotNull ActionContext node, @NotNull RevisionSource context) {
		super(node, context);
		node.register(this);
	}

	protected boolean isEnabled(@NotNull ActionContext node) {
		return node.getShelf() != null;
	}

	protected boolean canRefresh(@NotNull ActionContext node) {
		final SelectedItem item = node.getItem();
		// A single selection can always refresh; a multiple selection only when it includes a
		// revision.
		return !item.isMultiple() || item.hasRevision();
	}

	protected void performAction(@NotNull ActionContext node) {
		final Shelf shelf = Assert.notNull(node.getShelf());
		// When canRun refuses, the action returns quietly and nothing is queued.
		if (!canRun(shelf, source.getMonitor())) {
			return;
		}

		addBranch(shelf, source);
	}

	private static void addBranch(RepoHandle repo, RevisionSource context) {
		final OperationQueue queue = context.getTarget();
		// The same queue is handed to the handler so the later AddBranchCommand is submitted to it
		// as well.
		queue.submit(new AddBranchHandler(repo, queue, context.getMonitor()));
	}

	@Override
	protected boolean isEnabled(TreeNode node0) {
		// A node that is not an ActionContext makes this cast throw ClassCastException.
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
