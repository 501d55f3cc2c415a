package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The columns of a {@link FileTable}.
 */
public enum FileTableColumns {
    /** The file's state, then its path. */
    DEFAULT("State", "Path");

    @NotNull
    final String[] titles;

    FileTableColumns(@NotNull String... titles) {
        this.titles = titles;
    }
}
