package norterex;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * A git-flow job run on a background thread by {@link #start()}, on a snapshot's repository: it reports to a
 * {@link TaskMonitor} and tells an {@link OperationCallback} when it has ended. Jobs that may not overlap run one at a
 * time on a repository: one started while another runs there fails.
 */
abstract class AbstractFlowTask extends AbstractTask<ReviewSnapshot> {

    /** The git directories of the repositories a job that may not overlap runs on. */
    private static final Set<File> BUSY = ConcurrentHashMap.newKeySet();

    @NotNull
    private final TaskMonitor output;
    private final boolean canOverlap;
    @NotNull
    private final ProgressCallback progressCallback;
    @NotNull
    private final OperationCallback callback;

    /**
     * @param monitor the window the job is for
     */
    AbstractFlowTask(@NotNull String name, @NotNull ReviewSnapshot repository, @NotNull TaskMonitor output, boolean canOverlap,
                     @NotNull ProgressCallback progressCallback, @NotNull OperationCallback callback, @NotNull ProgressMonitor monitor) {
        super(repository, name + " on " + repository.getName());
        this.output = output;
        this.canOverlap = canOverlap;
        this.progressCallback = progressCallback;
        this.callback = callback;
    }

    protected abstract void execute(boolean isCanceled, @NotNull ReviewSnapshot repository, @NotNull TaskMonitor output,
                                    @NotNull ProgressCallback callback) throws RepositoryException;

    @Override
    protected final void execute(ReviewSnapshot repository) {
        RepositoryException failure = null;
        File gitDir = repository.getContext().getGitDir().getAbsoluteFile();
        boolean exclusive = !canOverlap;
        try {
            if (exclusive && !BUSY.add(gitDir)) {
                exclusive = false;
                throw new RepositoryException("Another job is running on " + repository.getName() + ".");
            }
            execute(output.getCancelFlag().isCancelled(), repository, output, progressCallback);
        } catch (RuntimeException e) {
            failure = RepositoryContext.toRuntime(e);
        } finally {
            if (exclusive) {
                BUSY.remove(gitDir);
            }
            progressCallback.close();
        }
        callback.onFinished(failure);
    }
}
