package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Finds in the background what can be discarded at a request's path (and below it): its changed files that the
 * filter takes; then hands the plan to {@link #onDiscard(DiscardPlan)} in the GUI thread.
 */
public abstract class AbstractDiscardAction implements Collector<RepoSessionFactory> {

    @NotNull
    private final StatusFilterBase filter;
    @NotNull
    private final RequestInfo request;

    protected AbstractDiscardAction(@NotNull StatusFilterBase filter, @NotNull RequestInfo request) {
        this.filter = filter;
        this.request = request;
    }

    protected abstract void onDiscard(@NotNull DiscardPlan plan);

    @Override
    public OperationResult collectFiles(@NotNull RepoSessionFactory sessionFactory, @NotNull ProgressCallback callback,
                                        @NotNull CancelFlag cancelFlag, @NotNull ProgressMonitor monitor) {
        RepoSession session = sessionFactory.open(request.getRepoHandle());
        try {
            StatusInfo status = new StatusInfo();
            new ChangeStatusUpdater(session.getSession(), status)
                    .updateStatus(List.of(request.getRepoHandle().toFile(request.getFilePath())), FilterMode.RECURSIVE, true);
            DiscardPlan plan = DiscardPlan.create(status, filter);
            return new OperationResult() {
                @Override
                public void apply(@NotNull ProgressMonitor window) {
                    onDiscard(plan);
                }
            };
        } finally {
            session.close();
        }
    }
}
