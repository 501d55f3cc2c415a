package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A log view as seen by its actions: the selected commit, and the actions bound to it.
 */
public interface HistoryNode {

    /** Binds an action to this log; the log offers it and asks it whether it can run on the selection. */
    void register(@NotNull HistoryNodeAction action);

    /**
     * The selected commit; null if none is selected, or, unless {@code anyOfMany}, if several are.
     */
    @Nullable
    CommitRecord getCommitRecord(boolean anyOfMany);

    /** The repository's changelog as the log shows it (when it was last loaded). */
    @NotNull
    HgRevisionLog getLog();

    /** The selected commit; null if none or several are selected. */
    @Nullable
    Commit getSelection();

    /** Whether the actions may change the repository now. */
    @NotNull
    Permissions getPermissions();

    /**
     * Describes the state at the time of the call, so ask it again before each change instead of
     * keeping the answer.
     */
    interface Permissions {
        boolean isAllowed();
    }
}
