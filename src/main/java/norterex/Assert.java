package norterex;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks of conditions the code relies on; a failed one throws {@link IllegalStateException}.
 */
public final class Assert {

    private Assert() {
    }

    @Contract("false -> fail")
    public static void isTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("assertion failed");
        }
    }

    @Contract("false -> fail")
    public static void check(boolean condition) {
        isTrue(condition);
    }

    @Contract("false -> fail")
    public static void assertTrue(boolean condition) {
        isTrue(condition);
    }

    @NotNull
    @Contract("null -> fail")
    public static <T> T notNull(@Nullable T value) {
        if (value == null) {
            throw new IllegalStateException("unexpected null");
        }
        return value;
    }

    @NotNull
    @Contract("null -> fail")
    public static <T> T requireNonNull(@Nullable T value) {
        return notNull(value);
    }

    @Contract("null -> fail")
    public static void assertNotNull(@Nullable Object value) {
        notNull(value);
    }
}
