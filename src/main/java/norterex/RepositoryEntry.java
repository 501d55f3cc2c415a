package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A repository of the project, or a file or directory in it: what a log is opened on.
 */
public final class RepositoryEntry implements RequestInfo {

    @NotNull
    private final RepoHandle repository;
    @NotNull
    private final FilePath path;

    public RepositoryEntry(@NotNull RepoHandle repository, @NotNull FilePath path) {
        this.repository = repository;
        this.path = path;
    }

    @NotNull
    @Override
    public RepoHandle getSession() {
        return repository;
    }

    @NotNull
    @Override
    public RepoHandle getRepoHandle() {
        return repository;
    }

    @NotNull
    @Override
    public RepoHandle getRepoKey() {
        return repository;
    }

    @NotNull
    @Override
    public File getRootDirectory() {
        return repository.getRoot();
    }

    @NotNull
    @Override
    public File getRoot() {
        return repository.getRoot();
    }

    @NotNull
    @Override
    public FilePath getFilePath() {
        return path;
    }

    @NotNull
    @Override
    public FilePath getPath() {
        return path;
    }

    /** The repository stands alone: its own root is the working directory's. */
    @NotNull
    @Override
    public FilePath getRepositoryPath() {
        return FilePath.ROOT;
    }

    @NotNull
    @Override
    public FilePath getWorkingDirectory() {
        return FilePath.ROOT;
    }

    @NotNull
    @Override
    public String getBaseName() {
        return path.isRoot() ? repository.getRoot().getName() : path.getName();
    }

    @NotNull
    @Override
    public File getTempDir() {
        return MercurialRepository.getHgDir(repository.getRoot());
    }

    /** No branch filter is saved for a repository: its logs start with all branches and bookmarks. */
    @NotNull
    public NodeIndex getIndex() {
        return repo -> null;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RepositoryEntry && repository.equals(((RepositoryEntry) obj).repository) && path.equals(((RepositoryEntry) obj).path);
    }

    @Override
    public int hashCode() {
        return repository.hashCode() * 31 + path.hashCode();
    }

    @Override
    public String toString() {
        return path.isRoot() ? repository.getRoot().getPath() : repository.getRoot().getPath() + "/" + path.getPath();
    }
}
