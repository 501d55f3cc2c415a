package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Closes a pull request on GitHub with a comment ("Mark as merged on GitHub Server": it was integrated by hand).
 */
final class CloseOnServerOperation extends FileOperation {

    @NotNull
    private final PullRequestParser pullRequest;
    @NotNull
    private final String comment;

    CloseOnServerOperation(@NotNull PullRequestParser pullRequest, @NotNull ActionContext shell, @NotNull String comment,
                           @NotNull SetConsumer repositories, @NotNull ProjectServices settings, @NotNull ProgressListener monitor) {
        super(shell, pullRequest.getComments(), repositories, settings, monitor);
        this.pullRequest = pullRequest;
        this.comment = comment;
    }

    @Override
    protected void processFile(@NotNull ReviewService service, @NotNull RequestInfo info, @NotNull ReviewSnapshot snapshot,
                               @NotNull ReviewResult result, @NotNull ChangeSet2 changes, @NotNull FileConsumer consumer,
                               @NotNull ProgressCallback progress, @NotNull CancelFlag cancel, @NotNull ProgressMonitor monitor) {
        service.addComment(pullRequest.getPullRequest(), comment);
        service.closePullRequest(pullRequest.getPullRequest());
        consumer.accept(pullRequest.getComments());
    }
}
