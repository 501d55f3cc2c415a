package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A request to show and select a commit in a log: the commit, how the selection changes, and the keys
 * (branches) the log must include so that the commit is loaded.
 */
public final class Request {

    @NotNull
    private final NodeId commitId;
    @NotNull
    private final ExtendMode mode;
    @Nullable
    private Set requiredKeys;
    private volatile boolean done;

    public Request(@NotNull NodeId commitId, @NotNull ExtendMode mode, @Nullable Set requiredKeys) {
        this.commitId = commitId;
        this.mode = mode;
        this.requiredKeys = requiredKeys;
    }

    @NotNull
    public NodeId getCommitId() {
        return commitId;
    }

    @NotNull
    public ExtendMode getMode() {
        return mode;
    }

    @Nullable
    public synchronized Set getRequiredKeys() {
        return requiredKeys;
    }

    public synchronized void setRequiredKeys(@Nullable Set requiredKeys) {
        this.requiredKeys = requiredKeys;
    }

    /** The commit has been selected. */
    public void markDone() {
        done = true;
    }

    /** Whether the request still waits for its commit to be selected. */
    public boolean isQueued() {
        return !done;
    }
}
