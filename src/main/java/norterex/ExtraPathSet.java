package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A set of working-tree paths, compared as the {@link CaseResolver} says.
 */
final class ExtraPathSet {

    @NotNull
    private final CaseResolver resolver;
    private final Set<FilePath> paths = new HashSet<>();

    ExtraPathSet(@NotNull CaseResolver resolver) {
        this.resolver = resolver;
    }

    void add(@NotNull FilePath path) {
        paths.add(resolver.resolve(path));
    }

    boolean contains(@NotNull FilePath path) {
        return paths.contains(resolver.resolve(path));
    }
}
