package norterex;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Values by working-tree path, the paths compared as the {@link CaseResolver} says; the keys are the resolved paths.
 */
public final class PathMap<V> {

    @NotNull
    private final CaseResolver resolver;
    private final Map<FilePath, V> values = new LinkedHashMap<>();

    public PathMap(@NotNull CaseResolver resolver) {
        this.resolver = resolver;
    }

    @Nullable
    public V get(@NotNull FilePath path) {
        return values.get(resolver.resolve(path));
    }

    public void put(@NotNull FilePath path, @Nullable V value) {
        values.put(resolver.resolve(path), value);
    }

    public boolean containsKey(@NotNull FilePath path) {
        return values.containsKey(resolver.resolve(path));
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** The resolved paths. */
    @NotNull
    public Set<FilePath> keySet() {
        return values.keySet();
    }

    @NotNull
    public Collection<V> values() {
        return values.values();
    }
}
