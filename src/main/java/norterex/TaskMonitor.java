package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a running {@link Operation} is watched by: its cancel flag and where hg's output goes.
 */
public final class TaskMonitor {

    @NotNull
    private final CancelFlag cancelFlag;
    @NotNull
    private final OutputHandler output;

    public TaskMonitor(@NotNull CancelFlag cancelFlag, @NotNull OutputHandler output) {
        this.cancelFlag = cancelFlag;
        this.output = output;
    }

    @NotNull
    public CancelFlag getCancelFlag() {
        return cancelFlag;
    }

    @NotNull
    public OutputHandler getOutput() {
        return output;
    }
}
