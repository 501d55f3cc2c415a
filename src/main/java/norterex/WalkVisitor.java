package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Visits the commits a {@link CommitWalker} shows, newest first.
 */
public interface WalkVisitor {

    /** @return false to end the walk */
    boolean visit(@NotNull CommitInfo info) throws CancelledException2;
}
