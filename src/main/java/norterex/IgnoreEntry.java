package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A submodule of {@link IgnoreList}: its path, what its status ignores, and whether it is registered in the
 * repository's configuration (git submodule init).
 */
final class IgnoreEntry {

    @NotNull
    private final FilePath path;
    @Nullable
    private final String value;
    private final boolean extra;

    IgnoreEntry(@NotNull FilePath path, @Nullable String value, boolean extra) {
        this.path = path;
        this.value = value;
        this.extra = extra;
    }

    @NotNull
    FilePath getPath() {
        return path;
    }

    /** all, dirty, untracked or none; null if not set. */
    @Nullable
    String getValue() {
        return value;
    }

    /** Whether the repository's configuration registers it. */
    boolean isExtra() {
        return extra;
    }
}
