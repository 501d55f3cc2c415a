package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A request whose repository may be stuck in an operation (a merge, rebase, graft or unshelve).
 */
public interface StateSource extends RequestInfo {

    /** The operation the repository is stuck in ({@link RepoState}), null if none; read now. */
    @Nullable
    default Object getState() {
        return RepoState.read(getRepoHandle());
    }
}
