package norterex;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link Equality} and {@link Assert} under another name.
 */
public final class ObjectUtil {

    private ObjectUtil() {
    }

    public static boolean equal(@Nullable Object a, @Nullable Object b) {
        return Equality.equal(a, b);
    }

    @NotNull
    @Contract("null -> fail")
    public static <T> T notNull(@Nullable T value) {
        return Assert.notNull(value);
    }
}
