package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A path and how far below it a scan or a log reaches.
 */
public final class FilterRule {

    @NotNull
    private final FilePath path;
    @NotNull
    private final FilterMode mode;

    public FilterRule(@NotNull FilePath path, @NotNull FilterMode mode) {
        this.path = path;
        this.mode = mode;
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }

    @NotNull
    public FilterMode getMode() {
        return mode;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FilterRule && path.equals(((FilterRule) obj).path) && mode == ((FilterRule) obj).mode;
    }

    @Override
    public int hashCode() {
        return path.hashCode() * 31 + mode.hashCode();
    }
}
