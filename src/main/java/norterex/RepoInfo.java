package norterex;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git repository as a status scan is set up for it: the opened repository with its settings, the git
 * executable's version (the scan leaves out what that version lacks) and where file system work runs.
 */
public final class RepoInfo {

    @NotNull
    private final ReviewSnapshot snapshot;
    @NotNull
    private final ExecutorConfig config;
    @Nullable
    private final String version;

    /**
     * @param version the git executable's version; null if not known
     */
    public RepoInfo(@NotNull ReviewSnapshot snapshot, @NotNull ExecutorConfig config, @Nullable String version) {
        this.snapshot = snapshot;
        this.config = config;
        this.version = version;
    }

    /** The key that tells the repository from others: its git directory. */
    @NotNull
    public static String keyOf(@NotNull RepoInfo info) {
        return info.snapshot.getContext().getGitDir().getAbsolutePath();
    }

    @NotNull
    public ExecutorConfig getConfig() {
        return config;
    }

    /** The opened repository with the settings it is read with. */
    @NotNull
    public ReviewSnapshot getSettings() {
        return snapshot;
    }

    @NotNull
    public FS getFileSystem() {
        return snapshot.getContext().getRepository().getFS();
    }

    public boolean isVersionKnown() {
        return version != null;
    }

    @Nullable
    public String getVersion() {
        return version;
    }
}
