/*
 * Queued job that posts a new comment for the target reached through the owning task. On a
 * pull-request ref it posts to that pull request; otherwise it posts against the target's commit
 * id.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class PullRequestCommentAction extends FileOperation {
  PullRequestCommentAction(AddGitHubCommentTask task, ActionContext actionContext, CommentModel commentModel, SetConsumer setConsumer, ProjectServices projectServices, ProgressMonitor monitor,
                           String message) {
    super(actionContext, commentModel, setConsumer, projectServices, monitor);

    this.owner = task;
    this.message = message;
  }

  @Override
  protected void processFile(@NotNull ReviewService reviewService, @NotNull RequestInfo requestInfo, @NotNull ReviewSnapshot reviewSnapshot, @NotNull ReviewResult reviewResult,
                             @NotNull ChangeSet2 changeSet2, @NotNull FileConsumer fileConsumer, @NotNull ProgressCallback progressCallback, @NotNull CancelFlag cancelFlag,
                             @NotNull ProgressMonitor progressMonitor) throws IOException, RepositoryException {
    Ref ref = owner.owner.target.getRef();

    if (ref instanceof PullRequestRef) {
      RefName name = ((PullRequestRef) ref).getRefName();
      PullRequestNumber pullRequestNumber = PullRequestParser.numberOf(name);

      // A ref name the parser cannot read stops the job with a RepositoryException naming the ref,
      // before any service call.
      if (pullRequestNumber == null) {
        throw new RepositoryException("Could not parse pull request number from ref '" + name.getName() + "'.");
      }

      // The parsed number's first element is asserted non-null and unboxed to the long id used for
      // the lookup.
      PullRequest pullRequest = reviewService.getPullRequest(((Long) Assert.notNull(pullRequestNumber.getFirst())).longValue());

      // An unknown id also ends the job with an exception, so nothing is posted.
      if (pullRequest == null) {
        throw new RepositoryException("Could not find pull request with ID " + pullRequestNumber.getFirst() + '.');
      }

      reviewService.addComment(pullRequest, message);
    } else {
      // Commit-level comment: only the commit id and message are supplied, and the three middle
      // arguments stay null.
      reviewService.addComment(owner.owner.target.getCommitId(), null, null, null, message);
    }
  }

  final String message;

  final AddGitHubCommentTask owner;
}
