package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the file system holds at a path.
 */
final class FileSystemUtil {

    private FileSystemUtil() {
    }

    /**
     * @param config the executor settings of the repository's commands (symbolic links are read through Java, which
     *               needs none of them)
     * @return null if nothing is there
     */
    @Nullable
    static FileType getFileType(@NotNull File file, @Nullable ExecutorConfig config) {
        if (Files.isSymbolicLink(file.toPath())) {
            return FileType.SYMLINK;
        }
        if (Files.isDirectory(file.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            return FileType.DIR;
        }
        return Files.isRegularFile(file.toPath(), LinkOption.NOFOLLOW_LINKS) ? FileType.FILE : null;
    }

    /** The target of the symbolic link, null if it can't be read. */
    @Nullable
    static String readSymlink(@NotNull File file, @Nullable ExecutorConfig config) {
        try {
            return Files.readSymbolicLink(file.toPath()).toString();
        } catch (IOException | UnsupportedOperationException e) {
            return null;
        }
    }
}
