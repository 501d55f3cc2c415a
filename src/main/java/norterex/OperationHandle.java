package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A running operation of a {@link CloneContext}: its jobs context, and its end, which is reported to the jobs'
 * output.
 */
public final class OperationHandle {

    @NotNull
    private final JobTitle title;
    @NotNull
    private final JobContext context;
    @NotNull
    private final Runnable onFinish;

    OperationHandle(@NotNull JobTitle title, @NotNull JobContext context, @NotNull Runnable onFinish) {
        this.title = title;
        this.context = context;
        this.onFinish = onFinish;
    }

    @NotNull
    public JobContext getContext() {
        return context;
    }

    public void finish(@Nullable String failure, boolean success) {
        context.getOptions().onMessage(success ? title + " done." : title + " failed" + (failure != null ? ": " + failure : "."));
        onFinish.run();
    }
}
