package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a Git log's graph ({@link GraphLoader}): a commit (loaded once the walk reaches it), a stash hung on
 * the commit it was made on, or a pseudo node (an uncommitted merge).
 */
final class LogNode extends GraphNode {

    private final boolean extra;
    private boolean stash;
    @Nullable
    private NodeId stashOf;

    /**
     * @param stashOf the node of the commit a stash was made on; null for other nodes
     * @param extra shown only because an operation under way (a cherry-pick, a revert) applies it
     */
    LogNode(@Nullable NodeId id, @Nullable String label, @Nullable LogNode stashOf, boolean extra) {
        super(id, label, stashOf);
        this.extra = extra;
    }

    /** The commit; null until the walk has reached it, and for a pseudo node. */
    @Nullable
    CommitInfo getCommit() {
        return (CommitInfo) getContent();
    }

    boolean isStash() {
        return stash;
    }

    void setStash(boolean stash) {
        this.stash = stash;
    }

    void setStashOf(@Nullable NodeId stashOf) {
        this.stashOf = stashOf;
    }

    /** The commits of the nodes (pseudo nodes have none). */
    @NotNull
    static List<NodeId> collectIds(@NotNull Collection<LogNode> nodes) {
        List<NodeId> ids = new ArrayList<>();
        for (LogNode node : nodes) {
            if (node.getKey() != null) {
                ids.add(node.getKey());
            }
        }
        return ids;
    }

    @Override
    public String toString() {
        return getKey() != null ? getKey().getHash() : getLabel();
    }
}
