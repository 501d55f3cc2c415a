package norterex;

import com.miratra.sc.markdown.MarkdownOptions;
import com.miratra.sc.markdown.MarkdownRenderer;
import org.jetbrains.annotations.NotNull;

/**
 * A line comment placed at a line of the new file of a commit's changes, as the log's file view shows it, with the
 * login of the user viewing it and how its markdown is shown (a {@link CommentEntry}).
 */
public class CommentItem extends AbstractCommentEntry {

    @NotNull
    private final LineComment comment;
    private final int line;

    /**
     * @param line the line (from 0) of the new file
     */
    public CommentItem(@NotNull LineComment comment, int line, @NotNull String viewerLogin, @NotNull MarkdownOptions markdownOptions) {
        super(comment, viewerLogin, new MarkdownRenderer(markdownOptions));
        this.comment = comment;
        this.line = line;
    }

    @NotNull
    public LineComment getComment() {
        return comment;
    }

    /** The line (from 0) of the new file the comment is shown at. */
    public int getLine() {
        return line;
    }

    /** The text the Edit action starts from: the comment's. */
    @NotNull
    public String getEditText() {
        return comment.getBody();
    }
}
