package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A comment in a pull request's conversation (GitHub's issue comment), shown at the local commit of the pull request
 * (its ref {@code refs/pulls/<number>}).
 */
public final class ThreadComment extends Comment {

    ThreadComment(long id, @NotNull String body, @NotNull String authorName, @NotNull Date date, @NotNull CommentModel model, @NotNull NodeId commit) {
        super(id, "issues/comments", body, authorName, date, model, commit);
    }
}
