package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A file of a repository: the repository and the path from its root.
 */
final class FileLocation {

    @NotNull
    private final RepoHandle repository;
    @NotNull
    private final FilePath path;

    FileLocation(@NotNull RepoHandle repository, @NotNull FilePath path) {
        this.repository = repository;
        this.path = path;
    }

    @NotNull
    File toFile() {
        return repository.getFile(path);
    }
}
