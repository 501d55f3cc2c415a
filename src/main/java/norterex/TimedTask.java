package norterex;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls {@link #onDelayElapsed()} on a background timer thread once the delay has passed after
 * {@link #start()}, and again every delay if repeating.
 */
public abstract class TimedTask {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.task");
    /**
     * One daemon thread serves every instance: it doesn't keep the JVM alive, and a slow task
     * delays all the others.
     */
    private static final Timer TIMER = new Timer("TimedTask", true);

    private final long delayMillis;
    private final boolean repeating;
    private TimerTask timerTask;

    protected TimedTask(long delayMillis, boolean repeating) {
        // Clamped because Timer.schedule throws on a negative delay.
        this.delayMillis = Math.max(0, delayMillis);
        this.repeating = repeating;
    }

    protected abstract void onDelayElapsed();

    public final synchronized void start() {
        // A restart drops the pending run, so an instance has at most one schedule.
        cancel();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    onDelayElapsed();
                } catch (RuntimeException e) {
                    LOG.error(TimedTask.this.getClass().getSimpleName() + " failed: " + e.getMessage(), e);
                }
            }
        };
        if (repeating) {
            // Timer throws on a zero period, so a delay of 0 repeats every 1 ms.
            TIMER.schedule(timerTask, delayMillis, Math.max(1, delayMillis));
        } else {
            TIMER.schedule(timerTask, delayMillis);
        }
    }

    private void cancel() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
