package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Tells the row index of an item in a list view, or null if it has none.
 */
public interface IndexMapper {

    @Nullable
    Integer indexOf(Object holder);
}
