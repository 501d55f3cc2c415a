package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The commit selected in a log when an action was started on it.
 */
public final class CommitSelection {

    @NotNull
    private final Commit commit;

    public CommitSelection(@NotNull Commit commit) {
        this.commit = commit;
    }

    @NotNull
    public Commit getCommit() {
        return commit;
    }
}
