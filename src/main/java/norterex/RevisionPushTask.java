/*
 * Runs when the revision push dialog is confirmed. It reads the push target, branch, revision name
 * and force flag from the dialog, then submits a PushJob titled "Push" through the owner's target.
 */
package norterex;

import java.util.Set;

class RevisionPushTask extends AbstractAction
{
	final PushRevisionDialog dialog;
	final Set set;
	final PushHandler handler;

	RevisionPushTask(PushHandler handler, PushRevisionDialog dialog, Set set)
	{
		super();
		this.handler = handler;
		this.dialog = dialog;
		this.set = set;
	}

	protected void execute()
	{
		PushTarget pushTarget = this.dialog.getTarget();
		BookmarkName branch = this.dialog.getBranch();
		TypedName to = this.dialog.getRevisionName();
		boolean forced = this.dialog.isForced();
		this.handler.owner.target.getTarget().submit(new PushJob(this.set, to.getName(), pushTarget, branch, forced), new JobTitle("Push"));
	}
}
