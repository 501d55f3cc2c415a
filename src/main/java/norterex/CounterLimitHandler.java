package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registers each commit a file's walk passes with its selector, with the path followed there, and counts the
 * older commits against the walk's limit.
 */
final class CounterLimitHandler implements ProgressMonitor3 {

    @NotNull
    private final LimitedCommitSelector owner;
    @NotNull
    private final int[] remaining;
    @Nullable
    private final ProgressMonitor3 monitor;

    CounterLimitHandler(@NotNull LimitedCommitSelector owner, @NotNull int[] remaining, @Nullable ProgressMonitor3 monitor) {
        this.owner = owner;
        this.remaining = remaining;
        this.monitor = monitor;
    }

    @Override
    public void onCommitFinished(@NotNull CommitInfo commit, @Nullable CommitInfo currentInfo) {
        if (owner.registerCommit(commit.getId(), commit.getParentIds(), commit.getPath(), commit.getDate())) {
            remaining[0]--;
        }
        if (monitor != null) {
            monitor.onCommitFinished(commit, currentInfo);
        }
    }
}
