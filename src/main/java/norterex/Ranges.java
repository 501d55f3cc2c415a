package norterex;

/**
 * Integer range helpers.
 */
final class Ranges {

    private Ranges() {
    }

    /** The value moved into [min, max]. */
    static int clamp(int min, int value, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
