package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Runs queued tasks in order on one background thread. A task the queue's own thread hands in while it
 * runs a task starts at once on a helper thread, since it would otherwise wait for the task that waits for it.
 * Scheduled tasks run on helper threads beside the queue.
 */
public final class TaskQueueImpl implements TaskQueue2 {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.taskqueue");
    private static final AtomicInteger COUNT = new AtomicInteger();

    private final ExecutorService queue;
    private final ExecutorService helpers;
    private volatile Thread queueThread;

    public TaskQueueImpl() {
        int id = COUNT.incrementAndGet();
        queue = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "TaskQueue-" + id);
            thread.setDaemon(true);
            queueThread = thread;
            return thread;
        });
        AtomicInteger helperCount = new AtomicInteger();
        helpers = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "TaskQueue-" + id + "-helper-" + helperCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public void execute(@NotNull Runnable task) {
        submit(task);
    }

    @NotNull
    @Override
    public Future<?> submit(@NotNull Runnable task) {
        FutureTask<Void> future = new FutureTask<>(new LoggingRunnable(task), null);
        if (Thread.currentThread() == queueThread) {
            helpers.execute(future);
        } else {
            queue.execute(future);
        }
        return future;
    }

    @Override
    public void schedule(@NotNull Runnable task) {
        helpers.execute(new LoggingRunnable(task));
    }

    private static final class LoggingRunnable implements Runnable {
        private final Runnable task;

        LoggingRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                LOG.error("Task " + task + " failed: " + e.getMessage(), e);
                throw e;
            }
        }
    }
}
