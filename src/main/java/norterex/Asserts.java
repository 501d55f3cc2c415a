package norterex;

/**
 * Checks of a program's own state.
 */
final class Asserts {

    private Asserts() {
    }

    static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("check failed");
        }
    }
}
