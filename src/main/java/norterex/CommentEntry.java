package norterex;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import com.miratra.q.gui.RichTextWriter;
import com.miratra.shared.gui.DrawContext;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * A GitHub comment as the log shows it: its author, date and text (markdown), the users it mentions ({@code @login}),
 * whether it is the viewing user's own or mentions the user, and how it is written into a details text; its mark in
 * a graph row is its author's initial in a box.
 */
public interface CommentEntry extends ListEntry, RenderableEntry {

    /** The comment read from GitHub. */
    @NotNull
    Comment getContext();

    /** Whether the comment mentions the user viewing it. */
    boolean isMentioned();

    /** Whether the user viewing it wrote it. */
    boolean isAuthorMatches();

    @NotNull
    String getAuthorName();

    /** The logins mentioned ({@code @login}), in the order of the text. */
    @NotNull
    List getMentions();

    @NotNull
    String getBody();

    @NotNull
    String getAuthor();

    @NotNull
    Date getDate();

    boolean canEdit();

    boolean canDelete();

    /** Writes who commented when; false if nothing was written. */
    boolean writeSummary(@NotNull RichTextWriter summary, @NotNull DateFormat dateFormat);

    /** Writes the text, its markdown rendered. */
    void writeBody(@NotNull RichTextWriter body);

    /** Writes where the comment is. */
    void writeFooter(@NotNull RichTextWriter footer);

    @NotNull
    @Override
    default Point measure(@NotNull DrawContext dc) {
        Point text = dc.getGC().textExtent(getAuthorName().substring(0, 1).toUpperCase());
        return new Point(text.x + 6, text.y + 2);
    }

    @Override
    default void render(@NotNull DrawContext dc) {
        if (!dc.isPainting()) {
            return;
        }
        GC gc = dc.getGC();
        Point size = measure(dc);
        gc.drawRoundRectangle(0, 0, size.x - 1, size.y - 1, 4, 4);
        gc.drawText(getAuthorName().substring(0, 1).toUpperCase(), 3, 1, true);
    }
}
