/*
 * Callback that receives each walked value with its order, its child values and its recursion
 * flag, and may throw RepositoryException.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Visitor {
    void visit(@NotNull Object value, int order, @NotNull List children, boolean recursive)
        throws RepositoryException;
}
