package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Brings a commit into view in a log and selects it.
 */
public interface RevealHandler {
    void reveal(@NotNull Request request);
}
