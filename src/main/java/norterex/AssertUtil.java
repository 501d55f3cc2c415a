package norterex;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link Assert} under another name.
 */
public final class AssertUtil {

    private AssertUtil() {
    }

    @Contract("false -> fail")
    public static void isTrue(boolean condition) {
        Assert.isTrue(condition);
    }

    @NotNull
    @Contract("null -> fail")
    public static <T> T notNull(@Nullable T value) {
        return Assert.notNull(value);
    }
}
