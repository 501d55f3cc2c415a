package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the user entered for a new pull request: where it goes, and its title and description.
 */
public interface PullRequestContext {

    /** The target repository and branch. */
    @NotNull
    PullRequestState getState();

    /** (title, description). */
    @NotNull
    Pair getVersion();
}
