package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file of a commit's changes, whose lines' comments are asked for.
 */
public final class ThreadSelection {

    @NotNull
    private final NodeId nodeId;
    @NotNull
    private final FilePath path;

    public ThreadSelection(@NotNull NodeId nodeId, @NotNull FilePath path) {
        this.nodeId = nodeId;
        this.path = path;
    }

    @NotNull
    public NodeId getNodeId() {
        return nodeId;
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }
}
