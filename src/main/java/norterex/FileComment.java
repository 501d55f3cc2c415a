package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A comment on a commit as a whole (a GitHub commit comment without a path).
 */
public final class FileComment extends Comment {

    FileComment(long id, @NotNull String body, @NotNull String authorName, @NotNull Date date, @NotNull CommentModel model, @NotNull NodeId commit) {
        super(id, "comments", body, authorName, date, model, commit);
    }
}
