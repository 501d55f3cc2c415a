package norterex;

import java.util.Comparator;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Null-safe equality and comparison (null sorts first).
 */
public final class Equality {

    /** Natural order of comparable values, null first. */
    public static final Comparator<Object> COMPARATOR = (a, b) -> compare((Comparable<?>) a, (Comparable<?>) b);

    private Equality() {
    }

    public static boolean equal(@Nullable Object a, @Nullable Object b) {
        return Objects.equals(a, b);
    }

    public static boolean areEqual(@Nullable Object a, @Nullable Object b) {
        return equal(a, b);
    }

    public static boolean equals(@Nullable Object a, @Nullable Object b) {
        return equal(a, b);
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(@Nullable Comparable a, @Nullable Comparable b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    @SuppressWarnings("rawtypes")
    public static int compareValues(@Nullable Comparable a, @Nullable Comparable b) {
        return compare(a, b);
    }
}
