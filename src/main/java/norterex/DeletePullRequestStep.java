/*
 * Acts as the confirm action of the drop dialog and submits a DeletePullRequestOperation for the
 * stored ref, using the owning action's shell and job runner.
 */
package norterex;

class DeletePullRequestStep extends AbstractAction {
	final RefName ref;
	final DropLocalDataAction owner;

	DeletePullRequestStep(DropLocalDataAction owner, RefName ref) {
		this.owner = owner;
		this.ref = ref;
	}

	@Override
	protected void run() {
		this.owner.jobContext.getRunner().submit(new DeletePullRequestOperation(this.owner.shell, this.ref),
				new JobTitle("Delete Pull Request"));
	}
}
