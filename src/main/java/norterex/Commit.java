package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit as an action names it: its id and the first line of its message.
 */
public final class Commit {

    @NotNull
    private final NodeId nodeId;
    @NotNull
    private final String summary;

    public Commit(@NotNull NodeId nodeId, @NotNull String summary) {
        this.nodeId = nodeId;
        this.summary = summary;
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
}
