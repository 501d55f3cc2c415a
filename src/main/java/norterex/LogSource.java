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

    /** The path in the repository. */
    @NotNull
    static LogSource of(@NotNull RepoHandle root, @NotNull FilePath path) {
        return new LogSource() {
            @NotNull
            @Override
            public RepoHandle getRoot() {
                return root;
            }

            @NotNull
            @Override
            public FilePath getFilePath() {
                return path;
            }
        };
    }
}
