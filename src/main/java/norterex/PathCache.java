package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the log model's walks tell of the log's path (HgLogModel loads it with each cache, hands it
 * the commits added to the log and the changesets walked): nothing of the log reads it, so it keeps none of it.
 */
final class PathCache implements ChangesetVisitor {

    /**
     * Keeps nothing: the path, and all that load, add and visit are handed, are dropped.
     */
    PathCache(@NotNull FilePath path) {
    }

    void load(@NotNull MercurialRepository repository) {
    }

    void add(@NotNull GraphNode node) {
    }

    @Override
    public void visit(ChangesetInfo2 changeset, boolean isDirectImpact) {
    }
}
