package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Told about each node a {@link DependencyTracker} reaches that counts, with the nodes it depends on.
 */
public interface DependencyCallback<T> {

    void nodeResolved(@NotNull T node, @NotNull List parents) throws HgRepositoryException;
}
