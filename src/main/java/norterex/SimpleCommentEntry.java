/*
 * Concrete comment entry that shows no badge and exposes the wrapped comment's model. Mention
 * parsing, flags and rendering all come from AbstractCommentEntry.
 */
package norterex;

import com.miratra.sc.markdown.MarkdownRenderer;
import org.jetbrains.annotations.NotNull;

class SimpleCommentEntry extends AbstractCommentEntry implements Badged {
    public SimpleCommentEntry(
            @NotNull Comment comment,
            @NotNull String viewerLogin,
            @NotNull MarkdownRenderer markdownRenderer) {
        super(comment, viewerLogin, markdownRenderer);
        if (comment == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (viewerLogin == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (markdownRenderer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
    }

    /**
     * Always returns null, so no badge path is supplied.
     */
    @Override
    public FilePath getBadge() {
        return null;
    }

    /**
     * Reads the model from the wrapped comment through getContext and turns a null model into
     * IllegalStateException.
     */
    @NotNull
    public CommentModel getContent() {
        CommentModel model = this.getContext().getModel();
        if (model == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return model;
        }
    }
}
