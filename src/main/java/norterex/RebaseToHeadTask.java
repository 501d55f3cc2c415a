/*
 * Confirm action of the rebase dialog: it submits a RebaseTask for the chosen node, with the
 * current session context, to the action's target under the title "Rebase to HEAD".
 */
package norterex;

class RebaseToHeadTask extends AbstractAction
{
	final NodeId nodeId;
	final RebaseConfirmRunnable parent;

	RebaseToHeadTask(RebaseConfirmRunnable parent, NodeId nodeId)
	{
		super();
		this.parent = parent;
		this.nodeId = nodeId;
	}

	protected void execute()
	{
		NodeId context = this.parent.action.access.getSessionHolder().getSession().getContext();
		RebaseTask rebaseTask = new RebaseTask(this.parent.log, this.nodeId, true, context);
		this.parent.action.target.getTarget().submit(rebaseTask, new JobTitle("Rebase to HEAD"));
	}
}
