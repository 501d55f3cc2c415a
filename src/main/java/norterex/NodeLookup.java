package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the node shown for a path, or null if there is none (yet).
 */
public interface NodeLookup {

    @Nullable
    Object getNode(@NotNull FilePath path);
}
