package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the rest of a Git log (after its first bundle), handing each commit new to the log to the owner; a search's
 * log holds the commits found.
 */
final class LoadGraphTask {

    /** Told of each commit loaded; returning false pauses the walk, which then goes on. */
    @NotNull
    final SearchVisitor owner;
    @NotNull
    private final GraphLoader loader;
    @NotNull
    private final SnapshotFactory snapshots;

    LoadGraphTask(@NotNull SearchVisitor owner, @NotNull GraphLoader loader, @NotNull SnapshotFactory snapshots) {
        this.owner = owner;
        this.loader = loader;
        this.snapshots = snapshots;
    }

    /**
     * Walks until no walk brings a new commit.
     *
     * @return the number of commits loaded
     * @throws RefreshException if cancelled
     */
    int run(@NotNull StatusCallback status, @NotNull CancelFlag cancel) {
        boolean[] found = {false};
        int[] count = {0};
        do {
            found[0] = false;
            loader.visit(snapshots, new SearchCallback(this, found, count, cancel), status, cancel);
        } while (found[0]);
        return count[0];
    }
}
