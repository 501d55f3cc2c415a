package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import org.eclipse.jgit.lib.RefUpdate;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Drops the local data of a pull request: deletes its local ref ({@code refs/pulls/<number>}); the pull request on
 * GitHub stays.
 */
final class DeletePullRequestOperation implements ReviewOperation {

    @NotNull
    private final ActionContext repository;
    @NotNull
    private final RefName ref;

    DeletePullRequestOperation(@NotNull ActionContext repository, @NotNull RefName ref) {
        this.repository = repository;
        this.ref = ref;
    }

    @NotNull
    @Override
    public Set getFiles() {
        return Collections.singleton(repository.getFile());
    }

    @Nullable
    @Override
    public OperationResult run(@NotNull Object snapshots, @NotNull ReviewResult result, @NotNull ChangeSet2 changeSet,
                               @NotNull ProgressCallback progress, @NotNull CancelFlag cancel) {
        ReviewSnapshot snapshot = ((ReviewSnapshotProvider) snapshots).get(repository);
        try {
            RefUpdate update = snapshot.getContext().getRepository().updateRef(ref.getFullName());
            update.setForceUpdate(true);
            RefUpdate.Result deleted = update.delete();
            if (deleted != RefUpdate.Result.FORCED && deleted != RefUpdate.Result.FAST_FORWARD && deleted != RefUpdate.Result.NO_CHANGE) {
                throw new RepositoryException("Deleting '" + ref.getFullName() + "' failed: " + deleted + ".");
            }
        } catch (IOException e) {
            throw new RepositoryException(e);
        } finally {
            snapshot.close();
        }
        changeSet.refresh(new RepositoryEntry(new RepoHandle(repository.getFile()), FilePath.ALL), FilterMode.DEFAULT, true);
        return null;
    }
}
