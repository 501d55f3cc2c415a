package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit selected in a Git log, as the actions of its commits' menu take it: the log's node of the commit and the
 * ref a plug-in put at it (a fetched pull request's).
 */
final class LogCommitNode implements CommitNode {

    @NotNull
    private final GraphNode node;
    @Nullable
    private final Ref ref;

    LogCommitNode(@NotNull GraphNode node, @Nullable Ref ref) {
        this.node = node;
        this.ref = ref;
    }

    @NotNull
    @Override
    public NodeKey getKey() {
        return node;
    }

    @Nullable
    @Override
    public NodeId getCommitId() {
        return node.getKey();
    }

    @Nullable
    @Override
    public Ref getRef() {
        return ref;
    }
}
