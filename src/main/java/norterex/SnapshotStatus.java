package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;

/**
 * What a snapshot's repository holds that is not committed, as {@code git status} reads it: changes in the working
 * tree not yet added to the index, and changes in the index not yet committed. Each query reads the repository again
 * when asked to ({@code refresh}), else answers from what was read last.
 */
public final class SnapshotStatus {

    @NotNull
    private final RepositoryContext context;
    private Status status;

    SnapshotStatus(@NotNull RepositoryContext context) {
        this.context = context;
    }

    private synchronized Status read(boolean refresh) {
        if (status == null || refresh) {
            try {
                status = Git.wrap(context.getRepository()).status().call();
            } catch (GitAPIException e) {
                throw new GitCommandException("Could not read the status of " + context.getDirectory() + ".", e);
            }
        }
        return status;
    }

    /**
     * Whether tracked files in the working tree differ from the index (modified, deleted, in conflict), or with
     * {@code untracked} also whether there are untracked files.
     */
    public boolean hasUncommittedChanges(boolean refresh, boolean untracked) {
        Status status = read(refresh);
        return !status.getModified().isEmpty() || !status.getMissing().isEmpty() || !status.getConflicting().isEmpty()
                || untracked && !status.getUntracked().isEmpty();
    }

    /** Whether the index matches HEAD: nothing is added, changed or removed in it. */
    public boolean isTracking(boolean refresh) {
        Status status = read(refresh);
        return status.getAdded().isEmpty() && status.getChanged().isEmpty() && status.getRemoved().isEmpty()
                && status.getConflicting().isEmpty();
    }

    /** Whether HEAD is detached: it names a commit, not a branch. */
    public boolean isDetached(boolean refresh) {
        try {
            Ref head = context.getRepository().exactRef("HEAD");
            return head != null && !head.isSymbolic();
        } catch (IOException e) {
            throw new GitCommandException("Could not read HEAD of " + context.getDirectory() + ".", e);
        }
    }
}
