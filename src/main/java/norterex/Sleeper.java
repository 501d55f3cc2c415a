package norterex;

/**
 * Pauses the current thread.
 */
public final class Sleeper {

    private Sleeper() {
    }

    /** Sleeps the given seconds; an interrupt ends the sleep and stays set. */
    public static void sleepSeconds(double seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
