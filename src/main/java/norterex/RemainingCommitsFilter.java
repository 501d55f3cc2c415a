package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A log's first walk: goes on until it has passed the given commits (those of submodules the log must show).
 */
final class RemainingCommitsFilter extends LimitedVisitor {

    private final Set<Object> remaining;

    RemainingCommitsFilter(@NotNull CommitHandler handler, int bundleSize, @NotNull List filters) {
        super(handler, bundleSize);
        this.remaining = new HashSet<Object>(filters);
    }

    @Override
    protected boolean isFarEnough(@NotNull CommitInfo info) {
        remaining.remove(info.getId());
        return remaining.isEmpty();
    }
}
