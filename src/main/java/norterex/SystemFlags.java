package norterex;

/**
 * Two process-wide flags that {@link AppBootstrap#configureSystemFlags()} turns on once the display exists
 * (the program and the updater); nothing reads them.
 */
final class SystemFlags {

    /**
     * Volatile, so a value set on one thread is seen by every other without locking.
     */
    private static volatile boolean flagOne;
    private static volatile boolean flagTwo;

    private SystemFlags() {
    }

    static void setFlagOne(boolean value) {
        flagOne = value;
    }

    static void setFlagTwo(boolean value) {
        flagTwo = value;
    }
}
