package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the actions of a log access to the repository it shows.
 */
public interface RepoAccess {

    @NotNull
    RepoNode getSessionHolder();
}
