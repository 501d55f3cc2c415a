package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Conversions between files and repository-relative {@link FilePath}s.
 */
public final class RefUtil {

    private RefUtil() {
    }

    /** The path of the file relative to the root, or null if it does not lie below the root. */
    @Nullable
    public static FilePath relativize(@NotNull File root, @NotNull File file) {
        java.nio.file.Path base = root.getAbsoluteFile().toPath().normalize();
        java.nio.file.Path target = file.getAbsoluteFile().toPath().normalize();
        if (!target.startsWith(base)) {
            return null;
        }
        return FilePath.of(base.relativize(target).toString().replace(File.separatorChar, '/'));
    }

    /** The path of the file relative to the root; the file must lie below the root. */
    @NotNull
    public static FilePath toFilePath(@NotNull File root, @NotNull File file) {
        FilePath path = relativize(root, file);
        if (path == null) {
            throw new IllegalArgumentException(file + " is not inside " + root);
        }
        return path;
    }

    /** The path and its ancestors, from the root down to the path itself. */
    @NotNull
    public static List<FilePath> pathAncestors(@NotNull FilePath path) {
        List<FilePath> ancestors = new ArrayList<>();
        for (FilePath parent = path; parent != null; parent = parent.getParent()) {
            ancestors.add(0, parent);
        }
        return ancestors;
    }

    /** The path as shown to the user; the root is shown as "/". */
    @NotNull
    public static String displayName(@NotNull String path) {
        return path.isEmpty() ? "/" : path;
    }
}
