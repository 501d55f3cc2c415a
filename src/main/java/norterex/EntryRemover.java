package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Told of each commit a later walk of a Git log has passed: checks for cancel, counts it and carries refs on
 * (a file's log).
 */
final class EntryRemover implements ProgressMonitor3 {

    @NotNull
    private final ProgressReporter tracker;
    @NotNull
    private final SyncState state;
    @NotNull
    private final SearchVisitor callback;

    EntryRemover(@NotNull GraphLoader owner, @NotNull ProgressReporter tracker, @NotNull SyncState state, @NotNull SearchVisitor callback) {
        this.tracker = tracker;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public void onCommitFinished(@NotNull CommitInfo commit, @Nullable CommitInfo currentInfo) {
        callback.checkCancelled();
        tracker.incrementTotal();
        state.refs.updateFromCommit(commit, currentInfo != null);
    }
}
