package norterex;

/**
 * Checks on number ranges.
 */
public final class NumberRanges {

    private NumberRanges() {
    }

    /** Whether the value lies between min and max, both included. */
    public static boolean isInRange(long min, long value, long max) {
        return min <= value && value <= max;
    }
}
