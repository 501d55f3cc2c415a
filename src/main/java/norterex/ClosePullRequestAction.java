package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Close Pull Request: closes the pull request on GitHub without merging it, in the background; the
 * repositories told afterwards are those whose pull requests changed.
 */
final class ClosePullRequestAction extends PullRequestServiceAction {

    ClosePullRequestAction(@NotNull PullRequestParser pullRequest, @NotNull ActionContext repository, @NotNull JobContext jobs,
                           @NotNull SetConsumer repositories, @NotNull ProjectServices context) {
        super("Close Pull Request", pullRequest, repository, jobs, repositories, context);
    }

    @Override
    protected void perform(@NotNull ReviewService service, @NotNull PullRequest pullRequest) {
        service.closePullRequest(pullRequest);
    }
}
