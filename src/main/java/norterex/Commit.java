package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit as an action names it: its id and the first line of its message; for a review record, also who wrote it
 * and when.
 */
public final class Commit {

    @NotNull
    private final NodeId nodeId;
    @NotNull
    private final String summary;

    @Nullable
    private final String author;
    @Nullable
    private final Date date;

    public Commit(@NotNull NodeId nodeId, @NotNull String summary) {
        this(nodeId, summary, null, null);
    }

    /**
     * @param author {@code Name <email>}
     */
    public Commit(@NotNull NodeId nodeId, @NotNull String summary, @Nullable String author, @Nullable Date date) {
        this.nodeId = nodeId;
        this.summary = summary;
        this.author = author;
        this.date = date;
    }

    @NotNull
    public NodeId getNodeId() {
        return nodeId;
    }

    /** The full hash. */
    @NotNull
    public String getId() {
        return nodeId.getHash();
    }

    @NotNull
    public String getSummary() {
        return summary;
    }

    /** {@code Name <email>}; null if not known. */
    @Nullable
    public String getAuthor() {
        return author;
    }

    @Nullable
    public Date getDate() {
        return date;
    }
}
