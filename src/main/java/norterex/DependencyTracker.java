package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Follows the nodes a {@link Walker} emits from the given start nodes along their dependencies, and
 * reports each reached node that counts (a recursive one) to the callback. Done when no reached node is
 * left to be emitted.
 */
public final class DependencyTracker<T> implements Visitor {

    @NotNull
    private final DependencyCallback<T> callback;
    @NotNull
    private final Set<Object> wanted;

    public DependencyTracker(@NotNull DependencyCallback<T> callback, @NotNull Set<T> start) {
        this.callback = callback;
        this.wanted = new HashSet<>(start);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void visit(@NotNull Object value, int order, @NotNull List children, boolean recursive) {
        if (!wanted.remove(value)) {
            return;
        }
        wanted.addAll(children);
        if (recursive) {
            callback.nodeResolved((T)value, children);
        }
    }

    public boolean isDone() {
        return wanted.isEmpty();
    }
}
