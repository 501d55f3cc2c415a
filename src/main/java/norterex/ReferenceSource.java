package norterex;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * The settings a Git repository is read with: values of its Git configuration ({@code core.filemode},
 * {@code core.autocrlf}...) and the program's options for reading it. A snapshot hands one to what reads its
 * repository.
 */
public class ReferenceSource {

    /** The default settings: what the remotes and their branches are read with ({@link RemoteRefs}). */
    public static final ReferenceSource DEFAULT = new ReferenceSource();
    /** The settings remotes are read with: the default ones. */
    public static final ReferenceSource REMOTE = DEFAULT;

    /** The repository's configuration value {@code section.name}; {@code defaultValue} when it is not set. */
    public boolean getBoolean(@NotNull Repository repository, @NotNull String section, @NotNull String name, boolean defaultValue) {
        return repository.getConfig().getBoolean(section, name, defaultValue);
    }

    /** The repository's configuration value {@code section.name} as one of the enum's values. */
    @NotNull
    public <T extends Enum<?>> T getEnum(@NotNull Repository repository, @NotNull String section, @NotNull String name, @NotNull T defaultValue) {
        return repository.getConfig().getEnum(section, null, name, defaultValue);
    }

    /** Whether paths in the index and in trees are decoded as UTF-8 (as Git writes them). */
    public boolean isUtf8Names() {
        return true;
    }

    /** Whether symbolic links in the working tree are read as links (where the file system has them). */
    public boolean isUseSymlinks() {
        return FS.DETECTED.supportsSymlinks();
    }

    /** Whether ignore patterns are matched strictly, as Git matches them. */
    public boolean isCheckBare() {
        return true;
    }
}
