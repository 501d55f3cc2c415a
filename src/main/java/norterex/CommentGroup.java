package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The comments on the lines of a commit's files ({@link CommentItem}s), shown as one entry after the commit's own.
 */
public final class CommentGroup implements ListEntry {

    @NotNull
    private final List comments;

    public CommentGroup(@NotNull List comments) {
        this.comments = comments;
    }

    @NotNull
    public List getComments() {
        return Collections.unmodifiableList(comments);
    }
}
