package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file of a repository, e.g. to look up the encoding its text is in.
 */
public final class RepoFile {

    private final RepoHandle repository;
    private final FilePath path;

    public RepoFile(@NotNull RepoHandle repository, @NotNull FilePath path) {
        this.repository = repository;
        this.path = path;
    }

    @NotNull
    public RepoHandle getRepository() {
        return repository;
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }
}
