package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Blames the file of a Git blame window anew as it is in one of the window's commits (at its path there), in the
 * window's job queue, and opens a blame window with it.
 */
final class BlameLoader {

    private BlameLoader() {
    }

    static void load(@NotNull BlameRevision node, @NotNull RequestInfo file, @NotNull BlameNavigation owner, @NotNull TaskQueue queue, @NotNull BlameContext context) {
        queue.submit(new BackgroundTask() {
            @Nullable
            @Override
            public OperationResult run(@NotNull ProgressCallback callback, @NotNull CancelFlag cancelFlag, @Nullable ProgressMonitor monitor) {
                if (owner.getShell() != null) {
                    BlameComputer.create(new RepositoryEntry(file.getRepoKey(), node.getFilePath()), node.getRevision(), context, null, callback, cancelFlag, owner::getShell);
                }
                return null;
            }
        });
    }
}
