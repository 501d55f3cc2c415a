package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Approve Pull Request: approves the pull request on GitHub (a review with the event APPROVE) in the background; the
 * repositories told afterwards are those whose pull requests changed.
 */
final class ApprovePullRequestAction extends AbstractOperation {

    @NotNull
    private final PullRequestParser pullRequest;
    @NotNull
    private final ActionContext repository;
    @NotNull
    private final JobContext jobs;
    @NotNull
    private final SetConsumer repositories;
    @NotNull
    private final ProjectServices context;

    ApprovePullRequestAction(@NotNull PullRequestParser pullRequest, @NotNull ActionContext repository, @NotNull JobContext jobs,
                             @NotNull SetConsumer repositories, @NotNull ProjectServices context) {
        this.pullRequest = pullRequest;
        this.repository = repository;
        this.jobs = jobs;
        this.repositories = repositories;
        this.context = context;
        setTitle(StatusMessages.label("Approve Pull Request"));
    }

    @Override
    protected void execute() {
        jobs.getRunner().submit(new FileOperation(repository, pullRequest.getComments(), repositories, context, jobs.getProgress()) {
            @Override
            protected void processFile(@NotNull ReviewService service, @NotNull RequestInfo info, @NotNull ReviewSnapshot snapshot,
                                       @NotNull ReviewResult result, @NotNull ChangeSet2 changes, @NotNull FileConsumer consumer,
                                       @NotNull ProgressCallback progress, @NotNull CancelFlag cancel, @NotNull ProgressMonitor monitor) {
                service.approvePullRequest(pullRequest.getPullRequest());
                consumer.accept(pullRequest.getComments());
            }
        }, new JobTitle(getTitle()));
    }
}
