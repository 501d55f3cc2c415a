package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What a repository has to push, as far as known: the branch selected for pushing (or none), whether it has no
 * draft or secret commits (nothing to push), and whether it was not loaded yet.
 */
public final class PushState {

    public static final PushState UNKNOWN = new PushState(null, false, true);

    @Nullable
    private final BranchItem branch;
    private final boolean idle;
    private final boolean stale;

    public PushState(@Nullable BranchItem branch, boolean idle, boolean stale) {
        this.branch = branch;
        this.idle = idle;
        this.stale = stale;
    }

    @Nullable
    public BranchItem getBranch() {
        return branch;
    }

    public boolean isIdle() {
        return idle;
    }

    public boolean isStale() {
        return stale;
    }
}
