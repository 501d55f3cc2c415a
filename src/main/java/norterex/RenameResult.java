package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A rename {@link RenameDetector} found: the path the file had in the older tree.
 */
final class RenameResult {

    @NotNull
    private final FilePath oldPath;

    /**
     * The old path is fixed here and never changes.
     */
    RenameResult(@NotNull FilePath oldPath) {
        this.oldPath = oldPath;
    }

    /** The path to follow the file with: its path in the older tree. */
    @NotNull
    FilePath getOldPath() {
        return oldPath;
    }
}
