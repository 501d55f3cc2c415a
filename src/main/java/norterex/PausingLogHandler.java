package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the commits a later walk of a Git log reaches and hands each one new to the log to the callback; the walk
 * pauses (ends, to go on later from there) when the callback says so.
 */
final class PausingLogHandler implements CommitHandler {

    @NotNull
    private final GraphLoader owner;
    @NotNull
    private final SyncState state;
    @NotNull
    private final CancelFlag cancel;
    @NotNull
    private final ProgressReporter tracker;
    /** Set once the walk has added a commit: the loaded range grew. */
    @NotNull
    private final boolean[] rangeAdjusted;
    @NotNull
    private final SearchVisitor callback;

    PausingLogHandler(@NotNull GraphLoader owner, @NotNull SyncState state, @NotNull CancelFlag cancel, @NotNull ProgressReporter tracker,
                      @NotNull boolean[] rangeAdjusted, @NotNull SearchVisitor callback) {
        this.owner = owner;
        this.state = state;
        this.cancel = cancel;
        this.tracker = tracker;
        this.rangeAdjusted = rangeAdjusted;
        this.callback = callback;
    }

    @Override
    public boolean handle(@NotNull CommitInfo info, @NotNull RepositoryContext context) {
        callback.checkCancelled();
        GraphNode known = state.graph.getNode(info.getId());
        boolean loaded = known instanceof LogNode && ((LogNode) known).getCommit() != null;
        LogNode node = owner.addCommitNode(info, state, context, cancel);
        if (node == null || loaded) {
            return true;
        }
        tracker.incrementDone();
        rangeAdjusted[0] = true;
        return callback.accept(node);
    }
}
