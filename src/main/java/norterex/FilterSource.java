package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Where a file log gets the filter its changesets must pass; null keeps them all.
 */
public interface FilterSource {

    @Nullable
    ChangesetFilter getFilter();
}
