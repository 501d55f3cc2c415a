package norterex;

import java.util.Collection;

/**
 * Tells which commits a log load must reach from a loaded cache: the ids of the commits shown.
 */
public abstract class AbstractChildFinder {

    /** The NodeIds to load from the given cache (a {@link CommitCache}). */
    public abstract Collection childrenOf(Object cache);
}
