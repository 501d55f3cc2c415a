package norterex;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

/**
 * Runs work off the GUI thread.
 */
public interface ExecutorConfig extends Executor {

    /**
     * Runs the task in the background; the future tells when it is done and can cancel it before it starts.
     */
    @NotNull
    Future<?> submit(@NotNull Runnable task);

    /**
     * Sleeps the current thread for the given number of seconds; an interrupt ends the sleep early and
     * stays set on the thread.
     */
    static void sleepSeconds(double seconds) {
        // Rounds to whole milliseconds: 1.5 s gives 1500 ms, and 0.0004 s gives 0, which returns
        // at once.
        long millis = Math.round(seconds * 1000.0);
        if (millis <= 0) {
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Catching the exception cleared the interrupt flag; setting it again lets callers see
            // it.
            Thread.currentThread().interrupt();
        }
    }
}
