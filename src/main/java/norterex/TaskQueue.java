package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs background tasks one after the other on an executor, each with its own cancel flag;
 * {@link #cancelAll()} cancels the running task and drops the waiting ones.
 */
public final class TaskQueue {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.taskqueue");

    private final ExecutorConfig executor;
    private final ArrayDeque<Entry> pending = new ArrayDeque<>();
    private Entry running;

    public TaskQueue(@NotNull ExecutorConfig executor) {
        this.executor = executor;
    }

    public void submit(@NotNull BackgroundTask task) {
        synchronized (this) {
            pending.add(new Entry(task));
            if (running != null) {
                return;
            }
            running = pending.peek();
        }
        executor.execute(this::runPending);
    }

    public void cancel() {
        cancelAll();
    }

    public void cancelAll() {
        List<Entry> cancelled;
        synchronized (this) {
            cancelled = new ArrayList<>(pending);
            if (running != null && !pending.contains(running)) {
                cancelled.add(running);
            }
            pending.removeIf(entry -> entry != running);
        }
        for (Entry entry : cancelled) {
            entry.flag.cancel();
        }
    }

    private void runPending() {
        while (true) {
            Entry entry;
            synchronized (this) {
                entry = pending.poll();
                if (entry == null) {
                    running = null;
                    return;
                }
                running = entry;
            }
            if (entry.flag.isCancelled()) {
                continue;
            }
            try {
                entry.task.execute(entry.flag);
            } catch (RuntimeException e) {
                LOG.error(entry.task.getName() + " failed: " + e.getMessage(), e);
            }
        }
    }

    private static final class Entry {
        final BackgroundTask task;
        final CancelFlag flag = new CancelFlag();

        Entry(BackgroundTask task) {
            this.task = task;
        }
    }
}
