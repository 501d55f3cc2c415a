package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A watched directory: listeners register on it and receive the changes recorded below it.
 */
public final class WatchRoot {

    @NotNull
    private final File directory;

    public WatchRoot(@NotNull File directory) {
        this.directory = directory.getAbsoluteFile();
    }

    @NotNull
    public String getName() {
        return directory.getPath();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WatchRoot && directory.equals(((WatchRoot) obj).directory);
    }

    @Override
    public int hashCode() {
        return directory.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
