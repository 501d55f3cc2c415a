package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which working-tree paths a status scan reaches: rules of a path and how far below it (see {@link FilterMode}). A
 * path is reached by its own rule, as a direct entry of a directory whose rule reaches its files, or below a
 * directory whose rule reaches everything; the nearest rule above a path decides. Paths compare as the
 * {@link CaseResolver} says.
 */
public final class ChangeFilter {

    @NotNull
    private final CaseResolver resolver;
    private final Map<FilePath, FilterRule> rules = new LinkedHashMap<>();

    public ChangeFilter(@NotNull Collection<FilterRule> rules, @NotNull CaseResolver resolver) {
        this.resolver = resolver;
        for (FilterRule rule : rules) {
            this.rules.put(resolver.resolve(rule.getPath()), rule);
        }
    }

    /** Whether the scan reaches {@code path}. */
    public boolean includes(@NotNull FilePath path) {
        return getFilterMode(path, false) != null;
    }

    /** Whether the scan reaches {@code path}, or (with {@code orBelow}) a rule lies below it. */
    public boolean includes(@NotNull FilePath path, boolean orBelow) {
        return includes(path) || (orBelow && !getChildFilters(path).isEmpty());
    }

    /** Whether {@code path} is a target of the scan. */
    public boolean matches(@NotNull FilePath path) {
        return includes(path);
    }

    /**
     * How far below {@code path} the scan reaches: its own rule's mode; else (unless {@code exact}) ALL below a
     * directory reached whole, NONE for a direct entry of a directory reached with its files; null if not reached.
     */
    @Nullable
    public FilterMode getFilterMode(@NotNull FilePath path, boolean exact) {
        FilePath key = resolver.resolve(path);
        FilterRule own = rules.get(key);
        if (own != null) {
            return own.getMode();
        }
        if (exact) {
            return null;
        }
        for (FilePath parent = key.getParent(); parent != null; parent = parent.getParent()) {
            FilterRule rule = rules.get(parent);
            if (rule != null) {
                if (FilterMode.covers(rule.getMode(), FilterMode.ALL)) {
                    return FilterMode.ALL;
                }
                return FilterMode.covers(rule.getMode(), FilterMode.FILES) && parent.equals(key.getParent()) ? FilterMode.NONE : null;
            }
        }
        return null;
    }

    /** The entries of directory {@code path} that lead to rules below it. */
    @NotNull
    public Set<FilePath> getChildFilters(@NotNull FilePath path) {
        FilePath key = resolver.resolve(path);
        Set<FilePath> result = new HashSet<>();
        for (FilterRule rule : rules.values()) {
            FilePath below = resolver.resolve(rule.getPath()).relativeTo(key);
            if (below != null && !below.isEmpty()) {
                String first = below.getPath();
                int slash = first.indexOf('/');
                result.add(FilePath.child(path, slash < 0 ? first : first.substring(0, slash)));
            }
        }
        return result;
    }

    /** Whether scans with {@code other} compare paths as this filter does. */
    public boolean isCompatibleWith(@NotNull ChangeFilter other) {
        return resolver == other.resolver;
    }

    /** This filter's rules at {@code paths} (with {@code atPaths}) and below them (with {@code below}). */
    @NotNull
    public Set<FilterRule> completeRules(@NotNull Collection<FilePath> paths, boolean atPaths, boolean below) {
        Set<FilterRule> result = new HashSet<>();
        for (FilePath path : paths) {
            FilePath key = resolver.resolve(path);
            for (Map.Entry<FilePath, FilterRule> rule : rules.entrySet()) {
                if ((atPaths && rule.getKey().equals(key)) || (below && rule.getKey().isDescendantOf(key))) {
                    result.add(rule.getValue());
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (FilterRule rule : rules.values()) {
            result.append(result.length() > 0 ? ", " : "").append(rule.getPath().asString()).append(' ').append(rule.getMode());
        }
        return result.toString();
    }
}
