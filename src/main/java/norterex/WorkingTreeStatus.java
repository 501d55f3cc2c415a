package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A working-tree file's state against the index, and what of it changed.
 */
public final class WorkingTreeStatus {

    @NotNull
    private final StatusCode status;
    private final boolean dataChanged;
    private final boolean timeChanged;
    private final boolean modeChanged;

    public WorkingTreeStatus(@NotNull StatusCode status, boolean dataChanged, boolean timeChanged, boolean modeChanged) {
        this.status = status;
        this.dataChanged = dataChanged;
        this.timeChanged = timeChanged;
        this.modeChanged = modeChanged;
    }

    @NotNull
    public StatusCode getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return status + (dataChanged ? " data" : "") + (timeChanged ? " time" : "") + (modeChanged ? " mode" : "");
    }
}
