package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges a pull request on GitHub ("Merge on GitHub Server"), with the message the user added.
 */
final class MergeOnServerOperation extends FileOperation {

    @NotNull
    private final PullRequestParser pullRequest;
    @NotNull
    private final String message;

    MergeOnServerOperation(@NotNull PullRequestParser pullRequest, @NotNull ActionContext shell, @NotNull String message,
                           @NotNull SetConsumer repositories, @NotNull ProjectServices settings, @NotNull SessionContext session,
                           @NotNull ProgressListener monitor) {
        super(shell, pullRequest.getComments(), repositories, settings, monitor);
        this.pullRequest = pullRequest;
        this.message = message;
    }

    @Override
    protected void processFile(@NotNull ReviewService service, @NotNull RequestInfo info, @NotNull ReviewSnapshot snapshot,
                               @NotNull ReviewResult result, @NotNull ChangeSet2 changes, @NotNull FileConsumer consumer,
                               @NotNull ProgressCallback progress, @NotNull CancelFlag cancel, @NotNull ProgressMonitor monitor) {
        service.mergePullRequest(pullRequest.getPullRequest(), message);
        consumer.accept(pullRequest.getComments());
    }
}
