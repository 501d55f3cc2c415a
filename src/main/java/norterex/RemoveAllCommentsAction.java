/*
 * Queued job that deletes a group of comments. It passes the service's comment ids to the held
 * CommentList's get and removes each comment in the returned set.
 */
package norterex;

import java.io.IOException;
import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class RemoveAllCommentsAction extends FileOperation {
  RemoveAllCommentsAction(GitHubCommentActions provider, ActionContext actionContext, Collection collection, SetConsumer setConsumer, ProjectServices projectServices, ProgressMonitor operationMonitor, CommentList list) {
    super(actionContext, collection, setConsumer, projectServices, operationMonitor);

    this.owner = provider;
    this.comments = list;
  }

  @Override
  protected void processFile(@NotNull ReviewService reviewService, @NotNull RequestInfo requestInfo, @NotNull ReviewSnapshot reviewSnapshot, @NotNull ReviewResult reviewResult, @NotNull ChangeSet2 changeSet, @NotNull FileConsumer consumer, @NotNull ProgressCallback progressCallback, @NotNull CancelFlag cancelFlag, @NotNull ProgressMonitor operationMonitor) throws IOException {
    // The result is cast to a set of comments unchecked; an empty set leaves the loop with nothing
    // to do.
    Set<Comment> gitHubCommentSet = (Set<Comment>) comments.get(reviewService.getCommentIds());

    for (Comment gitHubComment : gitHubCommentSet) {
      // If a removal throws, the loop stops and earlier removals are not undone here.
      reviewService.removeComment(gitHubComment);
    }
  }

  final GitHubCommentActions owner;

  final CommentList comments;
}
