package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on a pull request on GitHub ({@link ApprovePullRequestAction}, {@link ClosePullRequestAction}), run in the
 * background on the window's GitHub jobs; the repositories told afterwards are those whose pull requests changed.
 */
abstract class PullRequestServiceAction extends AbstractOperation {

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

    PullRequestServiceAction(@NotNull String title, @NotNull PullRequestParser pullRequest, @NotNull ActionContext repository,
                             @NotNull JobContext jobs, @NotNull SetConsumer repositories, @NotNull ProjectServices context) {
        this.pullRequest = pullRequest;
        this.repository = repository;
        this.jobs = jobs;
        this.repositories = repositories;
        this.context = context;
        setTitle(StatusMessages.label(title));
    }

    /** The action's request to GitHub. */
    protected abstract void perform(@NotNull ReviewService service, @NotNull PullRequest pullRequest);

    @Override
    protected void execute() {
        jobs.getRunner().submit(new FileOperation(repository, pullRequest.getComments(), repositories, context, jobs.getProgress()) {
            @Override
            protected void processFile(@NotNull ReviewService service, @NotNull RequestInfo info, @NotNull ReviewSnapshot snapshot,
                                       @NotNull ReviewResult result, @NotNull ChangeSet2 changes, @NotNull FileConsumer consumer,
                                       @NotNull ProgressCallback progress, @NotNull CancelFlag cancel, @NotNull ProgressMonitor monitor) {
                perform(service, pullRequest.getPullRequest());
                consumer.accept(pullRequest.getComments());
            }
        }, new JobTitle(getTitle()));
    }
}
