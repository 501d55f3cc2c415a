package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads what an action needs from a repository in the background (see {@link OperationQueue#submit(Collector)});
 * the result it returns is applied in the GUI thread, over the window.
 */
public interface Collector<F extends RepoSessionFactory> {

    OperationResult collectFiles(@NotNull F sessionFactory, @NotNull ProgressCallback callback, @NotNull CancelFlag cancelFlag,
                                 @NotNull ProgressMonitor monitor);
}
