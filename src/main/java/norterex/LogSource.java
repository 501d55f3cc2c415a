package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a log is shown of: a repository and a path in it (the root for the whole repository).
 */
public interface LogSource {

    @NotNull
    RepoHandle getRoot();

    @NotNull
    FilePath getFilePath();
}
