package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A root of the repositories list.
 */
public abstract class RootEntry {

    /** The repository directories of this root. */
    @NotNull
    public abstract List<File> getDirectories();
}
