package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application's background queue: {@link #execute(Runnable)} runs tasks one after the other,
 * {@link #schedule(Runnable)} runs a task beside them.
 */
public interface TaskQueue2 extends ExecutorConfig {

    void schedule(@NotNull Runnable task);
}
