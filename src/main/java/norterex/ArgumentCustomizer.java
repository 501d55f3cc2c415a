package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Gets the last word on the argument list of an executable before it is started.
 */
public interface ArgumentCustomizer {

    void customize(@NotNull List<String> arguments);
}
