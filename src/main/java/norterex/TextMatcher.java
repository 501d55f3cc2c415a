package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A search pattern compiled by {@link PatternCompiler}.
 */
public interface TextMatcher {

    boolean matches(@NotNull String text);
}
