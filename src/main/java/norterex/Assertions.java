package norterex;

import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link Assert} under another name (and {@link Strings#split}).
 */
public final class Assertions {

    private Assertions() {
    }

    @Contract("false -> fail")
    public static void assertTrue(boolean condition) {
        Assert.isTrue(condition);
    }

    @NotNull
    @Contract("null -> fail")
    public static <T> T notNull(@Nullable T value) {
        return Assert.notNull(value);
    }

    @NotNull
    public static List<String> split(@NotNull String text, @NotNull String separator, boolean keepEmpty) {
        return Strings.split(text, separator, keepEmpty);
    }
}
