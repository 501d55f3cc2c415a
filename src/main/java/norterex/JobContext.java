package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the jobs of a window run under: the name they are shown under and where hg's output goes.
 */
public final class JobContext {

    @NotNull
    private final String name;
    @NotNull
    private final HgEventHandler output;

    public JobContext(@NotNull String name, @NotNull HgEventHandler output) {
        this.name = name;
        this.output = output;
    }

    /** The name the operations of this context run under. */
    @NotNull
    public String getOperationOptions() {
        return name;
    }

    /** Receives the output of the hg commands the jobs run. */
    @NotNull
    public HgEventHandler getOptions() {
        return output;
    }
}
