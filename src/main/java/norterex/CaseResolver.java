package norterex;

import java.io.File;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * How the Git status code compares working-tree paths: as they are, or ignoring case (core.ignorecase, a file
 * system that does not tell case apart). Paths are looked up by the key {@link #resolve} gives.
 */
public enum CaseResolver {
    SENSITIVE,
    INSENSITIVE;

    /** The resolver for the file system {@code directory} lies on: insensitive if its name in other case finds it too. */
    @NotNull
    public static CaseResolver create(@NotNull File directory) {
        File file = directory.getAbsoluteFile();
        String name = file.getName();
        String other = name.toUpperCase(Locale.ROOT).equals(name) ? name.toLowerCase(Locale.ROOT) : name.toUpperCase(Locale.ROOT);
        if (other.equals(name) || file.getParentFile() == null) {
            return SENSITIVE;
        }
        File otherFile = new File(file.getParentFile(), other);
        try {
            return otherFile.exists() && otherFile.getCanonicalFile().equals(file.getCanonicalFile()) ? INSENSITIVE : SENSITIVE;
        } catch (java.io.IOException e) {
            return SENSITIVE;
        }
    }

    /** The key {@code path} is found by: the path itself, or in lower case. */
    @NotNull
    public FilePath resolve(@NotNull FilePath path) {
        return this == SENSITIVE ? path : FilePath.of(path.getPath().toLowerCase(Locale.ROOT));
    }
}
