package norterex;

import java.util.List;

import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;

/**
 * {@link RepositoryAccess} on a snapshot's repository, its transfers done by the snapshot's {@link GitOps}.
 */
public abstract class RepositoryBase implements RepositoryAccess {

    @NotNull
    private final ReviewSnapshot snapshot;

    protected RepositoryBase(@NotNull ReviewSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @NotNull
    @Override
    public RepositoryContext getRepositoryContext() {
        return snapshot.getContext();
    }

    @Override
    public void updateTracking(@NotNull Remote remote, @NotNull List<RefSpec> specs, boolean removeDeleted, boolean dryRun,
                               @NotNull TaskMonitor monitor, @NotNull ProgressCallback progress) {
        progress.setMessage("Fetching from " + remote);
        snapshot.getGitOps().fetch(remote, specs, removeDeleted, dryRun, monitor);
    }

    @Override
    public boolean pushRefs(@NotNull Remote remote, @NotNull List<RefSpec> specs, boolean dryRun, @NotNull TaskMonitor monitor,
                            @NotNull ProgressCallback progress) {
        progress.setMessage("Pushing to " + remote);
        return snapshot.getGitOps().push(remote, specs, dryRun, monitor);
    }
}
