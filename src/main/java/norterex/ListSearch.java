package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Searches lists by a matcher instead of equals.
 */
final class ListSearch {

    private ListSearch() {
    }

    /** The index of the first element the matcher matches with the given one, -1 if none (or no element given). */
    static int indexOf(@NotNull List list, @Nullable Object element, @NotNull ElementMatcher matcher) {
        // A null element matches nothing, so the matcher is only ever called with a non-null
        // second argument.
        if (element == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (matcher.matches(list.get(i), element)) {
                return i;
            }
        }
        return -1;
    }
}
