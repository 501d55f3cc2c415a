package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when storing or checking a password fails.
 */
public interface SessionListener {

    void onFailure(@NotNull String message);
}
