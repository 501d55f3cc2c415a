package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What a log walk learnt about the log's path: the commits added to the log and, of the changesets
 * walked, those that change the path itself (for a directory log, the others only lead to them).
 */
final class PathCache implements ChangesetVisitor {

    @NotNull
    private final FilePath path;
    private final List<GraphNode> added = new ArrayList<>();
    private final Set<NodeId> touching = new HashSet<>();

    PathCache(@NotNull FilePath path) {
        this.path = path;
    }

    /** Starts over: the cache is filled anew from the repository. */
    synchronized void load(@NotNull MercurialRepository repository) {
        added.clear();
        touching.clear();
    }

    synchronized void add(@NotNull GraphNode node) {
        added.add(node);
    }

    @Override
    public synchronized void visit(ChangesetInfo2 changeset, boolean isDirectImpact) {
        if (isDirectImpact || path.isRoot()) {
            touching.add(changeset.getRevision());
        }
    }
}
