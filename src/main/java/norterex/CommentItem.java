package norterex;

import com.miratra.q.gui.Badge;
import com.miratra.q.gui.CellWriter;
import com.miratra.sc.markdown.MarkdownOptions;
import com.miratra.sc.markdown.MarkdownRenderer;
import com.miratra.shared.gui.RenderContext;
import org.jetbrains.annotations.NotNull;

/**
 * A line comment placed at a line of the new file of a commit's changes, as the log's file view shows it, with the
 * login of the user viewing it and how its markdown is shown (a {@link CommentEntry}); a row of the commit's changes
 * ({@link TreeItem}: its first line, by whom and when), whose menu {@link GitHubCommentsProvider#buildItemActions} fills.
 */
public class CommentItem extends AbstractCommentEntry implements TreeItem {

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

    @Override
    public Object getPayload() {
        return comment;
    }

    @Override
    public int getIndex() {
        return line;
    }

    @Override
    public String getName() {
        return getAuthorName();
    }

    /** Whether the user viewing it wrote it. */
    @Override
    public boolean isEnabled() {
        return isViewerMatches();
    }

    @Override
    public long getTimestamp() {
        return getDate().getTime();
    }

    @Override
    public String getTitle() {
        return TaskRunner.firstLine(getBody());
    }

    @Override
    public Badge getBadge() {
        return null;
    }

    @Override
    public void renderLabel(@NotNull RenderContext context, @NotNull CellWriter writer, @NotNull CommitTableModel model) {
        writer.append(getTitle());
    }

    @Override
    public void renderDecorations(@NotNull RenderContext context, @NotNull CellWriter writer, @NotNull CommitTableModel model) {
        writer.append(getAuthorName() + " at " + model.getFormats().getDateFormat().format(getDate()));
    }
}
