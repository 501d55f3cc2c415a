package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Offers a {@link ListView}'s rows to its {@link LogBatchHandler} at once when the rows in view or the selection change.
 */
final class BatchListener implements Listener {

    private final BatchTask task;

    BatchListener(@NotNull ListView view, @NotNull LogBatchHandler handler) {
        this.task = new BatchTask(view, handler);
    }

    @Override
    public void handleEvent(Event event) {
        task.run();
    }
}
