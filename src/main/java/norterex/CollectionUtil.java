package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Collection helpers.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    @NotNull
    public static <T> List<T> sorted(@NotNull Collection<? extends T> collection, @NotNull Comparator<? super T> comparator) {
        List<T> list = new ArrayList<>(collection);
        list.sort(comparator);
        return list;
    }

    @NotNull
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> List<T> sorted(@NotNull Collection<? extends T> collection) {
        List list = new ArrayList<>(collection);
        Collections.sort(list);
        return list;
    }

    @NotNull
    public static <T> List<T> sort(@NotNull Collection<? extends T> collection, @NotNull Comparator<? super T> comparator) {
        return sorted(collection, comparator);
    }

    @NotNull
    public static <T> List<T> toSortedList(@NotNull Collection<? extends T> collection) {
        return sorted(collection);
    }

    @NotNull
    public static <T> List<T> reversed(@NotNull List<? extends T> list) {
        List<T> result = new ArrayList<>(list);
        Collections.reverse(result);
        return result;
    }

    public static void reverse(@NotNull List<?> list) {
        Collections.reverse(list);
    }

    @NotNull
    public static <T> List<T> copyList(@NotNull Collection<? extends T> collection) {
        return new ArrayList<>(collection);
    }

    /** Replaces the target's content by the source's. */
    public static <T> void setAll(@NotNull Collection<T> target, @NotNull Collection<? extends T> source) {
        target.clear();
        target.addAll(source);
    }

    @NotNull
    @SafeVarargs
    public static <T> Set<T> setOf(T first, T... more) {
        Set<T> set = new LinkedHashSet<>();
        set.add(first);
        set.addAll(Arrays.asList(more));
        return set;
    }

    @NotNull
    public static <T> Set<T> union(@NotNull Collection<? extends T>[] collections) {
        Set<T> set = new LinkedHashSet<>();
        for (Collection<? extends T> collection : collections) {
            set.addAll(collection);
        }
        return set;
    }

    public static boolean containsAll(@NotNull Collection<?> container, @NotNull Collection<?> elements) {
        return container.containsAll(elements);
    }

    public static boolean containsAny(@NotNull Collection<?> container, @NotNull Collection<?> elements) {
        for (Object element : elements) {
            if (container.contains(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts the element into the sorted list at its place.
     *
     * @param beforeEqual whether it goes before elements that compare equal (else after them)
     */
    public static <T> void insertSorted(@NotNull List<T> list, T element, @NotNull Comparator<? super T> comparator, boolean beforeEqual) {
        int low = 0;
        int high = list.size();
        while (low < high) {
            int middle = (low + high) >>> 1;
            int result = comparator.compare(list.get(middle), element);
            if (result < 0 || (result == 0 && !beforeEqual)) {
                low = middle + 1;
            } else {
                high = middle;
            }
        }
        list.add(low, element);
    }

    /**
     * Searches a list sorted by the keys the function gives its elements.
     *
     * @return the index of the element with the key, else (-(insertion point) - 1)
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int binarySearch(@NotNull List list, Object key, @NotNull Comparator comparator, @NotNull KeyFunction keyFunction) {
        int low = 0;
        int high = list.size() - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            int result = comparator.compare(keyFunction.apply(list.get(middle)), key);
            if (result < 0) {
                low = middle + 1;
            } else if (result > 0) {
                high = middle - 1;
            } else {
                return middle;
            }
        }
        return -(low + 1);
    }
}
