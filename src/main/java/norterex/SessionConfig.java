package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How an askpass session asks the user for the credentials of a host.
 */
public interface SessionConfig {

    /** User name and password; null if the user cancelled. */
    @Nullable
    String[] askCredentials(@NotNull String host);
}
