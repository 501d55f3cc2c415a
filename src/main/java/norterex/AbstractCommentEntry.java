/*
 * Adapts a Comment into a read-only comment entry for display. The constructor parses @-mentions
 * out of the body and compares the author and the mentions with the viewer's login once, so the
 * flag getters only return stored values. Getters read through to the wrapped comment and turn a
 * null into IllegalStateException. The write methods render the summary line, the Markdown body
 * and the footer into RichTextWriter instances supplied by the caller.
 */
package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.miratra.q.gui.RichTextWriter;
import com.miratra.sc.markdown.Markdown;
import com.miratra.sc.markdown.MarkdownRenderer;
import org.jetbrains.annotations.NotNull;

abstract class AbstractCommentEntry implements CommentEntry {
    private final Comment context;
    private final MarkdownRenderer markdownRenderer;
    /**
     * Mention names in body order. Duplicates are kept, since each '@' adds its own entry.
     */
    private final List mentions;
    /**
     * authorMatches and viewerMatches are computed by the same Equality.equal call on the author
     * name and viewer login, so both fields hold the same value.
     */
    private final boolean authorMatches;
    private final boolean mentioned;
    private final boolean viewerMatches;

    protected AbstractCommentEntry(@NotNull Comment comment,
                                   @NotNull String viewerLogin,
                                   @NotNull MarkdownRenderer markdownRenderer) {
        if (comment == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (viewerLogin == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (markdownRenderer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            this.context = comment;
            this.markdownRenderer = markdownRenderer;
            // parseMentions rejects a null body with IllegalArgumentException, so a comment whose
            // body is null cannot be wrapped.
            this.mentions = parseMentions(comment.getBody());
            this.authorMatches = Equality.equal(comment.getAuthorName(), viewerLogin);
            // List.contains compares with String.equals, so the match is exact and case-sensitive:
            // a mention of Bob does not flag the viewer bob.
            this.mentioned = this.mentions.contains(viewerLogin);
            this.viewerMatches = Equality.equal(comment.getAuthorName(), viewerLogin);
        }
    }

    @Override
    public final boolean isMentioned() {
        return this.mentioned;
    }

    @Override
    public final boolean isAuthorMatches() {
        return this.authorMatches;
    }

    @NotNull
    @Override
    public final String getAuthorName() {
        String authorName = this.context.getAuthorName();
        if (authorName == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return authorName;
        }
    }

    @NotNull
    @Override
    public final List getMentions() {
        List mentions = Collections.unmodifiableList(this.mentions);
        if (mentions == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return mentions;
        }
    }

    @NotNull
    @Override
    public final String getBody() {
        String body = this.context.getBody();
        if (body == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return body;
        }
    }

    /**
     * Reads the same author name as getAuthorName, with the same null check.
     */
    @NotNull
    @Override
    public final String getAuthor() {
        String author = this.context.getAuthorName();
        if (author == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return author;
        }
    }

    @NotNull
    @Override
    public final Date getDate() {
        Date date = this.context.getDate();
        if (date == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return date;
        }
    }

    /**
     * Entries of this type are never editable or deletable, and both methods are final, so
     * subclasses cannot change this.
     */
    @Override
    public final boolean canEdit() {
        return false;
    }

    @Override
    public final boolean canDelete() {
        return false;
    }

    /**
     * Writes the author in bold, the plain text ' commented on ', and then the date formatted by
     * the given DateFormat in bold. Returns true whenever both arguments are non-null.
     */
    @Override
    public final boolean writeSummary(@NotNull RichTextWriter summary, @NotNull DateFormat dateFormat) {
        if (summary == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (dateFormat == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            summary.appendBold(this.getAuthorName());
            summary.append(" commented on ");
            summary.appendBold(dateFormat.format(this.getDate()));
            return true;
        }
    }

    @Override
    public final void writeBody(@NotNull RichTextWriter body) {
        if (body == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Renders the body as Markdown through the stored renderer. The raw body is read here,
            // without the null check that getBody adds.
            Markdown.write(this.context.getBody(), body, this.markdownRenderer);
        }
    }

    @Override
    public final void writeFooter(@NotNull RichTextWriter footer) {
        if (footer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The footer text is whatever TaskRunner.describe produces for this entry.
            footer.append(TaskRunner.describe(this));
        }
    }

    @NotNull
    public final Comment getContext() {
        Comment context = this.context;
        if (context == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return context;
        }
    }

    public final boolean isViewerMatches() {
        return this.viewerMatches;
    }

    @NotNull
    private static List parseMentions(@NotNull String text) {
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            List mentions = new ArrayList();

            for (int i = 0; i < text.length(); ++i) {
                if (text.charAt(i) == '@') {
                    ++i;

                    for (int j = i; j < text.length(); ++j) {
                        if (!isMentionChar(text.charAt(j)) || j == text.length() - 1) {
                            // a mention running to the end of the text keeps its last character
                            int end = isMentionChar(text.charAt(j)) ? j + 1 : j;
                            mentions.add(text.substring(i, end));
                            // Moves the outer index to the character that ended the mention; the
                            // outer ++i then steps past it, so '@a@b' yields only 'a'.
                            i = j;
                            break;
                        }
                    }
                }
            }

            return mentions;
        }
    }

    /**
     * Mention characters are Unicode letters and digits plus underscore, so hyphens, dots and
     * spaces end a mention.
     */
    private static boolean isMentionChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
