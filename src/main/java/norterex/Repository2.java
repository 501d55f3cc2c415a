package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The repository a {@link RepositoryKey} points into; its key is null while it has none on the server.
 */
public interface Repository2 {

    @Nullable
    String getKey();
}
