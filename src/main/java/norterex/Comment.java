package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A comment read from GitHub: its id, text (markdown), author, date, the repository it was made on and the commit
 * of the local repository it is shown at. The kinds: {@link FileComment} (on a commit), {@link LineComment} (on a line
 * of a commit's or a pull request's changes), {@link ThreadComment} (in a pull request's conversation).
 */
public abstract class Comment {

    private final long id;
    /** Which comments of the repository it is among, as the API's paths name them: comments, pulls/comments, issues/comments. */
    @NotNull
    private final String kind;
    @NotNull
    private final String body;
    @NotNull
    private final String authorName;
    @NotNull
    private final Date date;
    @NotNull
    private final CommentModel model;
    @NotNull
    private final NodeId nodeId;

    Comment(long id, @NotNull String kind, @NotNull String body, @NotNull String authorName, @NotNull Date date, @NotNull CommentModel model,
            @NotNull NodeId nodeId) {
        this.id = id;
        this.kind = kind;
        this.body = body;
        this.authorName = authorName;
        this.date = date;
        this.model = model;
        this.nodeId = nodeId;
    }

    /** GitHub's id of the comment (unique among the repository's comments of its kind). */
    public long getId() {
        return id;
    }

    @NotNull
    public String getBody() {
        return body;
    }

    /** The author's login. */
    @NotNull
    public String getAuthorName() {
        return authorName;
    }

    @NotNull
    public Date getDate() {
        return date;
    }

    /** The GitHub repository the comment was made on. */
    @NotNull
    public CommentModel getModel() {
        return model;
    }

    /** The commit of the local repository the comment is shown at. */
    @NotNull
    public NodeId getNodeId() {
        return nodeId;
    }

    /** The comment's path in the API: {@code repos/<owner>/<name>/<kind>/<id>}. */
    @NotNull
    String getApiPath() {
        return model.getApiPath() + kind + "/" + id;
    }

    @Override
    public String toString() {
        return model + "/" + kind + "/" + id;
    }
}
