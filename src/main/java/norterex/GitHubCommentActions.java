package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the GitHub comment actions of a window run with: the project's services (their dialogs' sizes), the window's
 * job queue (and the window their dialogs open over), what is told the GitHub repositories whose comments a job
 * changed ({@link #options}), the local repository of the window, and the pull requests the window has read from GitHub (a comment on a line of a fetched
 * pull request's commit goes to the pull request only if it is among them). Edit Comment and Delete Comment start
 * here ({@link #editComment}, {@link RemoveItemTask} then {@link #submitDeletion}). The comments view's
 * GitHubCommentsProvider is one.
 */
class GitHubCommentActions {

    final ProjectServices context;

    final TaskRunner taskRunner;

    /** The local repository the window is on. */
    final ActionContext repository;

    SetConsumer options = SetConsumer.NONE;

    private final List<PullRequestParser> pullRequests = new CopyOnWriteArrayList<>();

    GitHubCommentActions(@NotNull ProjectServices context, @NotNull TaskRunner taskRunner, @NotNull ActionContext repository) {
        this.context = context;
        this.taskRunner = taskRunner;
        this.repository = repository;
    }

    /** The pull requests the window has read from GitHub now. */
    void setPullRequests(@NotNull Collection<PullRequestParser> pullRequests) {
        this.pullRequests.clear();
        this.pullRequests.addAll(pullRequests);
    }

    /** The pull request of the number among those the window has read from GitHub; null if it has not read it. */
    @Nullable
    PullRequestParser findPullRequestById(long number) {
        for (PullRequestParser pullRequest : pullRequests) {
            if (pullRequest.getPullRequest().getNumber() == number) {
                return pullRequest;
            }
        }
        return null;
    }

    /** Edit Comment: the comment dialog with the comment's text; OK replaces the text on GitHub. */
    void editComment(@NotNull Comment comment, @NotNull ActionContext repository) {
        ProgressMonitor monitor = taskRunner.createMonitor();
        GitHubCommentDialog dialog = GitHubCommentDialog.newEditComment(Collections.singletonList(comment.getModel()), context.getLayout(), monitor);
        dialog.setCommentText(comment.getBody());
        dialog.validate(new EditCommentTask(this, dialog, repository, monitor, comment));
    }

    /** Removes the comments of the items ({@link CommentItem}s) from GitHub, in one job. */
    void submitDeletion(@NotNull List items) {
        CommentList<CommentModel, Comment> comments = CommentList.create();
        for (Object item : items) {
            Comment comment = ((CommentItem) item).getComment();
            comments.put(comment.getModel(), comment);
        }
        RemoveAllCommentsAction action = new RemoveAllCommentsAction(this, repository, comments.keySet(), options, context,
                taskRunner.createMonitor(), comments);
        taskRunner.getJobQueue().submit(action, new JobTitle("Delete Comment"));
    }
}
