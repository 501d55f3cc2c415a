package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the result of a query, or null if it found nothing.
 */
public interface Holder {
    @Nullable
    Object get();
}
