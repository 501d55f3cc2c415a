package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of the commit list: a node of a log's commit graph, with the labels the log holds for it.
 */
public final class CommitRecord implements NodeSource, CommitNode {

    @NotNull
    private final GraphNode node;
    @NotNull
    private final BaseLogModel model;

    CommitRecord(@NotNull GraphNode node, @NotNull BaseLogModel model) {
        this.node = node;
        this.model = model;
    }

    @NotNull
    public GraphNode getNode() {
        return node;
    }

    /** The commit; null for a pseudo node (an uncommitted merge). */
    @Nullable
    public ChangesetInfo2 getChangeset() {
        return (ChangesetInfo2) node.getChangeset();
    }

    @Override
    @Nullable
    public NodeId getCommitId() {
        return node.getKey();
    }

    @Override
    public NodeKey getKey() {
        return node;
    }

    @Override
    @NotNull
    public Content getContent() {
        return () -> node;
    }

    /** Mercurial logs have no plug-in refs. */
    @Override
    @Nullable
    public Ref getRef() {
        return null;
    }

    /** The branches, tags and bookmarks at the commit, as far as they are loaded. */
    @NotNull
    public Collection<RefInfo> getRefs() {
        return model.getRefs(node);
    }

    public boolean isPublished() {
        final ChangesetInfo2 changeset = getChangeset();
        return changeset != null && changeset.getPhase() == ChangesetPhase.PUBLIC;
    }
}
