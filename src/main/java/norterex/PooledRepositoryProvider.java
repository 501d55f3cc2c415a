package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link RepositoryProvider} that opens repositories with a priority (0 being normal).
 */
public interface PooledRepositoryProvider extends RepositoryProvider {

    @NotNull
    MercurialRepository create(@NotNull File directory, int priority);
}
