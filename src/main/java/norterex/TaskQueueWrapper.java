package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes a task queue as a plain executor, for code that may only hand work in.
 */
public final class TaskQueueWrapper implements Executor {

    private final TaskQueue2 queue;

    public TaskQueueWrapper(@NotNull TaskQueue2 queue) {
        this.queue = queue;
    }

    @Override
    public void execute(@NotNull Runnable task) {
        queue.execute(task);
    }
}
