package norterex;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import com.miratra.q.gui.RichTextWriter;
import org.jetbrains.annotations.NotNull;

/**
 * A GitHub comment as the log shows it: its author, date and text (markdown), the users it mentions ({@code @login}),
 * whether it is the viewing user's own or mentions the user, and how it is written into a details text.
 */
public interface CommentEntry {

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
}
