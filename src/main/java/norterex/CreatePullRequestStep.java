/*
 * Reads the pull request state and version pair from the context when run, and submits a
 * CreatePullRequestOperation to the owner's job runner.
 */
package norterex;

class CreatePullRequestStep extends AbstractAction {
	final PullRequestContext pullRequestContext;
	final ProgressMonitor monitor;
	final ForkTargetsCallback owner;

	CreatePullRequestStep(ForkTargetsCallback owner, PullRequestContext pullRequestContext, ProgressMonitor monitor) {
		this.owner = owner;
		this.pullRequestContext = pullRequestContext;
		this.monitor = monitor;
		
	}

	@Override
	protected void run() {
		final PullRequestState request = pullRequestContext.getState();
		final CommentModel repository = request.getComments();

		Pair pullRequestRef = pullRequestContext.getVersion();
		
		// Passes this step as parentStep so the operation can later reach the owner chain for
		// filters, the source repository and the cache settings.
		owner.owner.services.jobContext.getRunner().submit(
				new CreatePullRequestOperation(this, owner.owner.context, owner.owner.sourceRepo, owner.owner.services.settings, owner.owner.services.config, monitor, repository, request, pullRequestRef),
				new JobTitle("Create Pull Request"));
	}
}
