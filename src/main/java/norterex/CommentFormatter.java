package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The header of a comment record ({@link TreeStore#write}): who wrote it and when, whether the pull request was closed
 * with it, and the review it gives.
 */
final class CommentFormatter {

    @NotNull
    private final String text;

    private CommentFormatter(@NotNull String text) {
        this.text = text;
    }

    /**
     * @param author the comment's author and date
     * @param closed whether the pull request is closed
     * @param review the review the comment gives ({@link ReviewState}); null: none
     */
    @NotNull
    static CommentFormatter format(@NotNull Commit author, boolean closed, @Nullable ReviewState review) {
        Map fields = new LinkedHashMap();
        fields.put("author", author.getAuthor());
        fields.put("date", author.getDate() != null ? author.getDate().toInstant().toString() : null);
        fields.put("closed", closed ? "true" : null);
        fields.put("review", review);
        return new CommentFormatter(TreeStore.encode(fields));
    }

    /** The header's lines {@code name: value}. */
    @NotNull
    String getText() {
        return text;
    }
}
