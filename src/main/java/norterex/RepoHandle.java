package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a repository by its root directory (the working copy holding .hg).
 */
public class RepoHandle {

    @NotNull
    private final File root;

    public RepoHandle(@NotNull File root) {
        this.root = root.getAbsoluteFile();
    }

    @NotNull
    public File getRoot() {
        return root;
    }

    @NotNull
    public File getDir() {
        return root;
    }

    /** The file a repository-relative path names in the working copy. */
    @NotNull
    public File toFile(@NotNull FilePath path) {
        return path.isRoot() ? root : new File(root, path.getPath().replace('/', File.separatorChar));
    }

    @NotNull
    public File getFile(@NotNull FilePath path) {
        return toFile(path);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RepoHandle && root.equals(((RepoHandle)obj).root);
    }

    @Override
    public int hashCode() {
        return root.hashCode();
    }

    @Override
    public String toString() {
        return root.getPath();
    }
}
