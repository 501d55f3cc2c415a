package norterex;

import java.util.List;

import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;

/**
 * A repository as jobs on it reach it: the opened repository, and the transfers to and from its remotes.
 */
public interface RepositoryAccess {

    @NotNull
    RepositoryContext getRepositoryContext();

    /**
     * Fetches the refs {@code specs} names from {@code remote} into its remote-tracking branches.
     *
     * @param removeDeleted whether remote-tracking branches whose branch is gone from the remote are deleted
     */
    void updateTracking(@NotNull Remote remote, @NotNull List<RefSpec> specs, boolean removeDeleted, boolean dryRun,
                        @NotNull TaskMonitor monitor, @NotNull ProgressCallback progress) throws RepositoryException;

    /** Pushes {@code specs} to {@code remote}; returns whether the remote refused an update. */
    boolean pushRefs(@NotNull Remote remote, @NotNull List<RefSpec> specs, boolean dryRun, @NotNull TaskMonitor monitor,
                     @NotNull ProgressCallback progress) throws RepositoryException;
}
