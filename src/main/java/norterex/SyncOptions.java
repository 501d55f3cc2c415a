package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * How a Git log ({@link GraphLoader}) loads.
 */
public final class SyncOptions {

    @Nullable
    private final SyncStep step;
    private final boolean force;
    private final boolean onDemand;
    private final boolean clean;
    private final boolean verbose;

    /**
     * @param step keeps only the commits it matches (a search); null: all
     * @param force also show the commits only the reflogs hold
     * @param onDemand a file's log follows, at a merge that left the file as one parent had it, only that parent
     * @param clean the log shows the committed state only
     * @param verbose label the commits with every ref, not only branches, remote-tracking branches and tags
     */
    public SyncOptions(@Nullable SyncStep step, boolean force, boolean onDemand, boolean clean, boolean verbose) {
        this.step = step;
        this.force = force;
        this.onDemand = onDemand;
        this.clean = clean;
        this.verbose = verbose;
    }

    @Nullable
    public SyncStep getStep() {
        return step;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isOnDemand() {
        return onDemand;
    }

    public boolean isClean() {
        return clean;
    }

    public boolean isVerbose() {
        return verbose;
    }
}
