/*
 * Callback of the rebase-to-HEAD action. It does nothing when the log is already up to date with
 * the target. Otherwise it captures the node's selected commit and asks for confirmation, with a
 * RebaseToHeadTask as the confirm action.
 */
package norterex;

class RebaseConfirmRunnable implements Runnable
{
	final HgRevisionLog log;
	final HistoryNode node;
	final RebaseToHeadAction action;

	RebaseConfirmRunnable(RebaseToHeadAction action, HgRevisionLog log, HistoryNode node)
	{
		this.action = action;
		this.log = log;
		this.node = node;
	}

	public void run()
	{
		if (RebaseChecks.isUpToDate(this.log, this.action.target))
			return;

		NodeId selected = Assert.notNull(this.node.getSelection()).getNodeId();
		new ConfirmDialog("Rebase to HEAD", "Should commits be rebased to HEAD?", "This will apply commits up to the selected one to HEAD, just like a sequence of cherry-pick && commit would do.", "Rebase to HEAD", false, null, this.action.target.getMonitor()).show(new RebaseToHeadTask(this, selected));
	}
}
