package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The commit selected in a log when an action was started on it; none in a project window, which lists no commits.
 */
public final class CommitSelection {

    @Nullable
    private final Commit commit;

    public CommitSelection(@Nullable Commit commit) {
        this.commit = commit;
    }

    @Nullable
    public Commit getCommit() {
        return commit;
    }
}
