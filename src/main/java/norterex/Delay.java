package norterex;

/**
 * Sleeps, see {@link ExecutorConfig#sleepSeconds(double)}.
 */
public final class Delay {

    private Delay() {
    }

    public static void seconds(double seconds) {
        ExecutorConfig.sleepSeconds(seconds);
    }
}
