package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A changed file of a repository's working copy, with its state.
 */
public final class ChangeEntry {

    private final RepoHandle repository;
    private final FilePath path;
    private final StatusType status;

    public ChangeEntry(@NotNull RepoHandle repository, @NotNull FilePath path, @NotNull StatusType status) {
        this.repository = repository;
        this.path = path;
        this.status = status;
    }

    @NotNull
    public RepoHandle getRepository() {
        return repository;
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }

    @NotNull
    public StatusType getStatus() {
        return status;
    }

    /** The file in its repository. */
    @NotNull
    public RepoFile getFileInfo() {
        return new RepoFile(repository, path);
    }

    /** The path with its state. */
    @NotNull
    public Map.Entry<FilePath, StatusType> getStatusEntry() {
        return Map.entry(path, status);
    }
}
