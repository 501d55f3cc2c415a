package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of the blame window's tables: a line version (or, without a line, a marker text) and the commit it
 * stands for.
 */
public final class LineRevision {

    @Nullable
    private final CommitInfo commit;
    @Nullable
    private final AnnotatedLine line;
    @NotNull
    private final String text;
    @Nullable
    private final String path;

    public LineRevision(@Nullable CommitInfo commit, @Nullable AnnotatedLine line, @NotNull String text, @Nullable String path) {
        this.commit = commit;
        this.line = line;
        this.text = text;
        this.path = path;
    }

    @Nullable
    public CommitInfo getCommit() {
        return commit;
    }

    @Nullable
    public AnnotatedLine getLine() {
        return line;
    }

    /** The line's content, or the marker text. */
    @NotNull
    public String getText() {
        return text;
    }

    /** The commit of the line version; null for a marker row. */
    @Nullable
    public CommitInfo findRevision() {
        return line != null ? commit : null;
    }

    /** The row's commit (a marker row's too). */
    @Nullable
    public CommitInfo getRevision() {
        return commit;
    }
}
