package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How much below a path a status scan or refresh reaches: nothing, the files directly in it, its immediate
 * children, or everything below it.
 */
public enum FilterMode {
    NONE(0), FILES(1), ALL(2), RECURSIVE(3), INCLUDE(3), DEFAULT(3), DISCARDED(3);

    private final int depth;

    FilterMode(int depth) {
        this.depth = depth;
    }

    /** Whether a scan in {@code mode} reaches at least as deep as one in {@code required}. */
    public static boolean covers(@NotNull FilterMode mode, @NotNull FilterMode required) {
        return mode.depth >= required.depth;
    }
}
