package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the commits only stashes hold: those reachable from the stashes but from none of the commits added
 * (HEAD, the refs' commits, the reflogs' commits).
 */
final class NodeCollector {

    @NotNull
    private final RepositoryContext context;
    private final List<NodeId> added = new ArrayList<>();

    NodeCollector(@NotNull RepositoryContext context) {
        this.context = context;
    }

    /** A commit whose history is not the stashes' own. */
    void add(@NotNull NodeId id) {
        added.add(id);
    }

    /** A local branch's commit: its history is not the stashes' own. */
    void addBranch(@NotNull NodeId id) {
        add(id);
    }

    /**
     * Adds the commits to {@code result}, newest first.
     *
     * @param starts the commits to walk from ({@link NodeId}s); null: the repository's stashes
     * @param stops more commits whose history is left out; null: none
     */
    void collect(@NotNull List result, @Nullable Collection starts, @Nullable Collection stops, @NotNull CancelFlag cancel) {
        try (RevWalk walk = new RevWalk(context.getRepository())) {
            if (starts == null) {
                for (RevCommit stash : Merger.readStashes(context.getRepository(), walk)) {
                    walk.markStart(stash);
                }
            } else {
                for (Object id : starts) {
                    walk.markStart(walk.parseCommit(ObjectIds.toObjectId((NodeId) id)));
                }
            }
            List<NodeId> excluded = new ArrayList<>(added);
            if (stops != null) {
                excluded.addAll(stops);
            }
            for (NodeId id : excluded) {
                RevCommit commit = RepositoryContext.parseCommit(walk, ObjectIds.toObjectId(id));
                if (commit != null) {
                    walk.markUninteresting(commit);
                }
            }
            for (RevCommit commit : walk) {
                if (cancel.isCancelled()) {
                    throw new CancelledException2();
                }
                result.add(ObjectIds.toNodeId(commit));
            }
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }
}
