package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A comment on a line of a file's changes: a commit comment with a path, or a pull request's review comment (shown at
 * the local commit of the pull request, whose changes against its first parent are the pull request's).
 */
public final class LineComment extends Comment {

    @NotNull
    private final FilePath path;
    private final int line;
    private final boolean thread;

    /**
     * @param line   the line in the commit's patch ({@code position}), or with {@code thread} the line of the new file
     * @param thread the comment was placed at a line of the file, not at a line of the patch
     */
    LineComment(long id, @NotNull String kind, @NotNull String body, @NotNull String authorName, @NotNull Date date, @NotNull CommentModel model,
                @NotNull NodeId commit, @NotNull FilePath path, int line, boolean thread) {
        super(id, kind, body, authorName, date, model, commit);
        this.path = path;
        this.line = line;
        this.thread = thread;
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }

    /** With {@link #isThread()} the line (from 1) of the new file, else the line of the patch (GitHub's position). */
    public int getLine() {
        return line;
    }

    /** Whether the comment is at a line of the file rather than at a line of the patch. */
    public boolean isThread() {
        return thread;
    }
}
