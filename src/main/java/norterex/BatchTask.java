package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Hands a {@link ListView}'s rows to its {@link LogBatchHandler} when the handler wants them: all rows, the
 * rows in view (preferred) and the selected row (hint).
 */
final class BatchTask implements Runnable {

    private final ListView view;
    private final LogBatchHandler handler;

    BatchTask(@NotNull ListView view, @NotNull LogBatchHandler handler) {
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The task may run after the control was cleared or disposed; then nothing is handed over.
        final ListControl control = view.view;
        if (control == null || control.isDisposed()) {
            return;
        }
        // All three are read when the task runs, not when it was created.
        final List<ListNode> commits = control.getItems();
        final List<ListNode> preferred = control.getVisibleNodes();
        final Object hint = control.getSelectedItem();
        if (handler.shouldFlush(commits, preferred, hint)) {
            handler.flush(commits, preferred, hint);
        }
    }
}
