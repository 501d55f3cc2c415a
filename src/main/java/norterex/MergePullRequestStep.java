/*
 * Runs once the merge dialog is confirmed: it reads the chosen mode and submits exactly one job.
 * That job is a server merge with the dialog's message, a close with a fixed comment, or a local
 * merge. All three get the action's shell, repository context and settings, plus the shared job
 * title and monitor.
 */
package norterex;

class MergePullRequestStep extends AbstractAction {
	final MergePullRequestDialog dialog;
	final ProgressListener monitor;
	final JobTitle job;
	final MergePullRequestAction action;

	MergePullRequestStep(MergePullRequestAction action, MergePullRequestDialog dialog, ProgressListener monitor,
			JobTitle job) {
		this.action = action;
		this.dialog = dialog;
		this.monitor = monitor;
		this.job = job;
	}

	@Override
	protected void run() {
		MergeMode mode = this.dialog.getMergeMode();
		if (mode == MergeMode.SERVER) {
			String message = this.dialog.getCommitMessage();
			// For server mode the dialog's message is the user's edited and trimmed text.
			MergeOnServerOperation serverOperation = new MergeOnServerOperation(this.action.helper, this.action.shell, message, this.action.repoContext,
					this.action.settings, this.action.sessionContext, this.monitor);
			this.action.jobContext.getRunner().submit(serverOperation, this.job);
		} else if (mode == MergeMode.CLOSE) {
			// Closing posts a fixed comment; any text typed into the dialog is not used here.
			CloseOnServerOperation closeOperation = new CloseOnServerOperation(this.action.helper, this.action.shell,
					"Thanks. This pull request has been integrated manually.", this.action.repoContext,
					this.action.settings, this.monitor);
			this.action.jobContext.getRunner().submit(closeOperation, this.job);
		} else {
			// LOCAL is the only enum value left. A mode that was never set would also reach this
			// branch and fail the assertion.
			boolean isLocal = mode == MergeMode.LOCAL;
			Assertions.assertTrue(isLocal);
			MergeLocallyOperation localOperation = new MergeLocallyOperation(this.action.helper.getPullRequest(), this.action.shell,
					this.action.helper.getComments(), this.action.repoContext, this.action.settings, this.monitor);
			this.action.jobContext.getRunner().submit(localOperation, this.job);
		}
	}
}
