package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the branch filter of a log starts from: the state saved for the repository.
 */
public interface StateContext {

    /** The saved filter ({@link NodeSet#toString()} form), or null to show all branches and bookmarks. */
    @Nullable
    String getSavedState(@NotNull RepoHandle repo);
}
