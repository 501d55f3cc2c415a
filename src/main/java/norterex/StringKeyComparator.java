package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Orders elements by a string key of theirs ({@link StringComparison}).
 */
abstract class StringKeyComparator<T> implements Comparator<T> {

    protected abstract String getKey(T element);

    @Override
    public final int compare(@NotNull T first, @NotNull T second) {
        return StringComparison.compare(getKey(first), getKey(second));
    }
}
