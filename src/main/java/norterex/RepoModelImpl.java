package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The loaded state of a repository's log, filled by a {@link BaseLogModel} under the model's lock.
 */
class RepoModelImpl implements RepoModel {

    @NotNull
    final HgRevisionLog log;
    @NotNull
    final CommitGraph nodeTree;
    /** Branch and bookmark keys with the commits they point at (a branch may have several heads). */
    final Map<BranchKey, Collection<NodeId>> refMap = new LinkedHashMap<>();
    /** The commits selected in the log. */
    final Set<NodeId> selected = new HashSet<>();
    @Nullable
    NodeId currentRef;
    /** The working copy's branch. */
    @Nullable
    BookmarkName head;
    /** The active bookmark. */
    @Nullable
    BookmarkName tip;

    RepoModelImpl(@NotNull HgRevisionLog log) {
        this.log = log;
        this.nodeTree = new CommitGraph(log.getLastRevision());
    }

    @Override
    @NotNull
    public RepoHandle getRepo() {
        return log.getRepo();
    }

    @Override
    @Nullable
    public NodeId getCurrentRef() {
        return currentRef;
    }

    @Override
    @NotNull
    public CommitGraph getGraph() {
        return nodeTree;
    }

    @Override
    @Nullable
    public GraphNode findNode(@NotNull NodeId id) {
        return nodeTree.findCommit(id);
    }

    @Override
    public int getCount() {
        return nodeTree.getCount();
    }

    @Override
    @NotNull
    public Map<BranchKey, Collection<NodeId>> getRefs() {
        return Collections.unmodifiableMap(refMap);
    }
}
