package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The order of names shown to the user: case ignored first, then by case.
 */
final class StringComparison {

    private StringComparison() {
    }

    static int compare(@NotNull String first, @NotNull String second) {
        int result = first.compareToIgnoreCase(second);
        return result != 0 ? result : first.compareTo(second);
    }
}
