package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A map from a key to a set of values, in the order the keys were added; a key without values is absent.
 */
public final class CommentList<K, V> {

    private final Map<K, Set<V>> map = new LinkedHashMap<>();

    @NotNull
    public static <K, V> CommentList<K, V> create() {
        return new CommentList<>();
    }

    public void put(K key, V value) {
        map.computeIfAbsent(key, unused -> new LinkedHashSet<>()).add(value);
    }

    public void putAll(K key, @NotNull Collection<? extends V> values) {
        if (!values.isEmpty()) {
            map.computeIfAbsent(key, unused -> new LinkedHashSet<>()).addAll(values);
        }
    }

    public void remove(K key, V value) {
        final Set<V> values = map.get(key);
        if (values != null && values.remove(value) && values.isEmpty()) {
            map.remove(key);
        }
    }

    public void removeAll(K key) {
        map.remove(key);
    }

    /** The values of the key (a read-only view); empty if it has none. */
    @NotNull
    public Set<V> get(K key) {
        final Set<V> values = map.get(key);
        return values != null ? Collections.unmodifiableSet(values) : Collections.<V>emptySet();
    }

    @NotNull
    public Set<K> keySet() {
        return Collections.unmodifiableSet(map.keySet());
    }
}
