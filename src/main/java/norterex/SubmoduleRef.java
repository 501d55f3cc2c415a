package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A submodule of the working tree: a path HEAD or the index holds as a gitlink.
 */
public final class SubmoduleRef {

    @NotNull
    private final FilePath path;

    public SubmoduleRef(@NotNull FilePath path) {
        this.path = path;
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }
}
