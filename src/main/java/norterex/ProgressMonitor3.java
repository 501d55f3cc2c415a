package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Told of each commit a log walk has finished with.
 */
public interface ProgressMonitor3 {

    /** @param currentInfo the commit's info already known before the walk, or null if it is new */
    void onCommitFinished(@NotNull CommitInfo commit, @Nullable CommitInfo currentInfo);
}
