/*
 * Creates a pull request through the review service from inside a file-operation job, then reports
 * both the source repository and the target comment model to the file consumer. Everything it
 * needs comes from the constructor or from the parent step's owner chain, so those objects must
 * still be reachable when the job runs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CreatePullRequestOperation extends FileOperation {
	final CommentModel		repository2;
	final PullRequestState	request;
	final Pair pullRequestRef;
	final CreatePullRequestStep parentStep;
	  
	CreatePullRequestOperation(CreatePullRequestStep parentStep, ActionContext context, CommentModel comments, SetConsumer consumers, ProjectServices services,
			ProgressMonitor progress, CommentModel repository2, PullRequestState request, Pair pullRequestRef) {
		super(context, comments, consumers, services, progress);
		this.parentStep = parentStep;
		this.repository2 = repository2;
		this.request = request;
		this.pullRequestRef = pullRequestRef;
	}

	@Override
	protected void processFile(@NotNull ReviewService service, @NotNull RequestInfo info, @NotNull ReviewSnapshot snapshot, @NotNull ReviewResult result, @NotNull ChangeSet2 changes, FileConsumer consumer,
			@NotNull ProgressCallback loadMode, @NotNull CancelFlag cancel, @NotNull ProgressMonitor progress) throws CancelledException2, RefreshException, CommandException {
		// The cast assumes isEnabled() yields a Boolean. When it is true, the progress key, the
		// non-null items and the current user are cached first, so the cache entry exists even if
		// createPullRequest later throws.
		if ((Boolean) this.parentStep.owner.progress.isEnabled()) {
			snapshot.getCache().put((Remote) this.parentStep.owner.progress.getKey(),
					Assertions.notNull(this.parentStep.owner.owner.items), result.getUser(), loadMode);
		}

		// Both elements of the ref pair are cast to String and passed as the last two arguments; a
		// pair holding other types fails here with a ClassCastException.
		service.createPullRequest(this.repository2, parentStep.owner.owner.filters.getPath(), this.request.getRepositoryPath().getPath(),
				(String) pullRequestRef.getFirst(), (String) pullRequestRef.getSecond());

		// The two repositories are reported only after the service call returns, so a failed
		// creation reports neither.
		consumer.accept(this.parentStep.owner.owner.sourceRepo);
		consumer.accept(this.repository2);
	}
}
