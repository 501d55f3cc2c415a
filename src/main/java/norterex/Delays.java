package norterex;

/**
 * Sleeps, see {@link ExecutorConfig#sleepSeconds(double)}.
 */
public final class Delays {

    private Delays() {
    }

    public static void sleep(double seconds) {
        ExecutorConfig.sleepSeconds(seconds);
    }
}
