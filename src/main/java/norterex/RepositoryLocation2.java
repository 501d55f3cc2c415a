/*
 * An immutable record pairing a path with a repository path and a status kind; toString prints all
 * three.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RepositoryLocation2 {
    private final FilePath name;
    private final FilePath repositoryPath;
    private final FileStatusKind type;

    public RepositoryLocation2(@NotNull FilePath name, @NotNull FilePath repositoryPath, FileStatusKind type) {
        this.name = name;
        this.repositoryPath = repositoryPath;
        this.type = type;
    }

    @Override
    public String toString() {
        return name + "(repositoryPath=" + repositoryPath + ";type=" + type + ")";
    }

    public FilePath getName() {
        return name;
    }

    public FilePath getRepositoryPath() {
        return repositoryPath;
    }

    public FileStatusKind getType() {
        return type;
    }
}
