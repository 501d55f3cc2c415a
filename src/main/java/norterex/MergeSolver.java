package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Solves a merge conflict: run in the background like a {@link Collector}, on sessions the factory opens; the result
 * is applied in the GUI thread.
 */
public interface MergeSolver<F extends RepoSessionFactory> extends Collector<F> {

    OperationResult resolve(@NotNull F sessionFactory, @NotNull ProgressCallback callback, @NotNull CancelFlag cancelFlag,
                            @NotNull ProgressMonitor monitor);

    @Override
    default OperationResult collectFiles(@NotNull F sessionFactory, @NotNull ProgressCallback callback,
                                         @NotNull CancelFlag cancelFlag, @NotNull ProgressMonitor monitor) {
        return resolve(sessionFactory, callback, cancelFlag, monitor);
    }
}
