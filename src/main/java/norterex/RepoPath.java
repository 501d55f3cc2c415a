package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository's directory (or a path in it), compared by its absolute normalized path.
 */
public final class RepoPath {

    private final File file;

    public RepoPath(@NotNull File file) {
        this.file = file.getAbsoluteFile().toPath().normalize().toFile();
    }

    @NotNull
    public File getFile() {
        return file;
    }

    /** The directory itself. */
    @NotNull
    public File getPath() {
        return file;
    }

    /** The directory itself, as the root of the paths {@link #resolve} takes. */
    @NotNull
    public File getRoot() {
        return file;
    }

    /** The file at the repository-relative {@code path} below this directory. */
    @NotNull
    public File resolve(@NotNull FilePath path) {
        return path.isRoot() ? file : new File(file, path.getPath());
    }

    /** Whether {@code other} is {@code path} or lies beneath it. */
    public static boolean contains(@NotNull RepoPath path, @Nullable RepoPath other) {
        return other != null && other.file.toPath().startsWith(path.file.toPath());
    }

    /** Whether both are the same directory. */
    public static boolean isSamePath(@NotNull RepoPath path, @NotNull RepoPath other) {
        return path.equals(other);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RepoPath && ((RepoPath) obj).file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
