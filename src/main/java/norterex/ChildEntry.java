package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A tracked entry of a directory, from the index, standing in for it until the directory's listing shows it on
 * disk: as long as it stands, the entry is missing from the working tree.
 */
final class ChildEntry extends FileEntry {

    ChildEntry(@NotNull FilePath path, @NotNull FileType kind) {
        super(null, path, kind, false, false, -1L, 0L, 0L, null);
    }
}
