package norterex;

import com.miratra.q.gui.UiThread;
import org.jetbrains.annotations.NotNull;

/**
 * Work that a {@link ProcessingContext} runs when it has something to do: now, or later on the UI thread
 * when it asks to be deferred.
 */
public abstract class ScheduledProcessor<C> {

    @NotNull
    private final C context;

    protected ScheduledProcessor(@NotNull C context) {
        this.context = context;
    }

    protected abstract boolean canProcess(@NotNull C context);

    protected abstract boolean shouldDefer();

    protected abstract void processPending(@NotNull C context);

    final void schedule() {
        if (!shouldDefer()) {
            if (canProcess(context)) {
                processPending(context);
            }
            return;
        }
        UiThread.asyncExec(() -> {
            if (canProcess(context)) {
                processPending(context);
            }
        });
    }
}
