package norterex;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A loaded state of a repository's log: the commit graph, the branch and bookmark heads, and the
 * commit the log starts from.
 */
public interface RepoModel extends NodeKey {

    @NotNull
    RepoHandle getRepo();

    /** The commit the log starts from (the working copy parent, else tip); null if there is none. */
    @Nullable
    NodeId getCurrentRef();

    @NotNull
    CommitGraph getGraph();

    /** The graph node of the commit, or null if the graph does not hold it. */
    @Nullable
    GraphNode findNode(@NotNull NodeId id);

    /** The number of loaded commits. */
    int getCount();

    /** The branches (BranchNode) and bookmarks (NamedHead) with the commits they point at. */
    @NotNull
    Map<BranchKey, Collection<NodeId>> getRefs();
}
