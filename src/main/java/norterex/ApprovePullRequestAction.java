package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Approve Pull Request: approves the pull request on GitHub (a review with the event APPROVE) in the background; the
 * repositories told afterwards are those whose pull requests changed.
 */
final class ApprovePullRequestAction extends PullRequestServiceAction {

    ApprovePullRequestAction(@NotNull PullRequestParser pullRequest, @NotNull ActionContext repository, @NotNull JobContext jobs,
                             @NotNull SetConsumer repositories, @NotNull ProjectServices context) {
        super("Approve Pull Request", pullRequest, repository, jobs, repositories, context);
    }

    @Override
    protected void perform(@NotNull ReviewService service, @NotNull PullRequest pullRequest) {
        service.approvePullRequest(pullRequest);
    }
}
