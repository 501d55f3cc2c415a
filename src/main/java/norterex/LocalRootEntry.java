package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A root of repositories on this machine.
 */
public final class LocalRootEntry extends RootEntry {

    @NotNull
    private final List<File> directories;

    public LocalRootEntry(@NotNull List<File> directories) {
        this.directories = directories;
    }

    @NotNull
    @Override
    public List<File> getDirectories() {
        return directories;
    }
}
