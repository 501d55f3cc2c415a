/*
 * Runs when the branch push dialog is confirmed. It reads the chosen remote and the force flag,
 * then submits a branch PushJob titled "Push" through the owning push action's target.
 */
package norterex;

import java.util.Set;

class BranchPushTask extends AbstractAction
{
	final PushBranchDialog dialog;
	final Set set;
	final BookmarkName branch;
	final PushHandler handler;

	BranchPushTask(PushHandler handler, PushBranchDialog dialog, Set set, BookmarkName branch)
	{
		super();
		this.handler = handler;
		this.dialog = dialog;
		this.set = set;
		this.branch = branch;
	}

	protected void execute()
	{
		TypedName to = this.dialog.getResult();
		boolean forced = this.dialog.isForced();
		this.handler.owner.target.getTarget().submit(new PushJob(this.set, to.getName(), PushTarget.BRANCH, this.branch, forced), new JobTitle("Push"));
	}
}
