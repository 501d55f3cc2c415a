/*
 * Runs after the add-branch dialog is confirmed: it takes the entered branch name and queues an
 * AddBranchCommand on the handler's repository and queue.
 */
package norterex;

/** Add branch. */
class AddBranchTask extends AbstractAction {

	AddBranchTask(AddBranchHandler owner, AddBranchDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	protected void execute() {
		// getBranch stays null until the dialog's initialize has run.
		final BookmarkName branch = dialog.getBranch();

		final AddBranchCommand cmd = new AddBranchCommand(owner.context, branch);
		owner.queue.submit(cmd, new JobTitle("Add Branch"));
	}

	final AddBranchDialog dialog;
	final AddBranchHandler owner;

}
