package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The working tree status of a project (see {@link ProjectServices}): the repository opened as it is now.
 */
public interface StatusSource {

    /** The Git repository opened; the caller closes it. */
    @NotNull
    default ReviewSnapshot open(@NotNull RepoHandle repository) {
        return new ReviewSnapshot(repository.getRoot());
    }
}
