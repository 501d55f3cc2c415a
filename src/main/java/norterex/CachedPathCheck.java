package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The last path a status filter was asked about, and its answer (null: not asked yet).
 */
final class CachedPathCheck {

    @Nullable
    FilePath path;
    @Nullable
    Boolean result;
}
