package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * What a job or view works on: a file (or {@link FilePath#ALL}) in a repository.
 */
public interface RequestInfo {

    /** The repository the request is on. */
    @NotNull
    RepoHandle getSession();

    @NotNull
    RepoHandle getRepoHandle();

    @NotNull
    RepoHandle getRepoKey();

    /** The repository's root directory. */
    @NotNull
    File getRootDirectory();

    @NotNull
    File getRoot();

    /** The file the request is on, relative to the repository root. */
    @NotNull
    FilePath getFilePath();

    @NotNull
    FilePath getPath();

    /** The path of the repository (relative to the working directory root). */
    @NotNull
    FilePath getRepositoryPath();

    @NotNull
    FilePath getWorkingDirectory();

    /** The file's name, without its directories. */
    @NotNull
    String getBaseName();

    /** Where temporary files for this request go. */
    @NotNull
    File getTempDir();
}
