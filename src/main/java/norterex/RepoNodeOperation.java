package norterex;

import java.util.Set;

import com.miratra.q.gui.GuiThread;
import org.jetbrains.annotations.NotNull;

/**
 * An operation on a repository node: enabled when it accepts the node and can run on it now; running it performs
 * it on the node.
 */
public abstract class RepoNodeOperation extends AbstractOperation {

    @NotNull
    private final RepoNode node;

    protected RepoNodeOperation(@NotNull RepoNode node, @NotNull RevisionSource target) {
        this.node = node;
    }

    protected abstract boolean acceptNode(@NotNull RepoNode node);

    protected boolean canExecute(@NotNull RepoNode node) {
        return true;
    }

    protected abstract void performAction(@NotNull RepoNode node);

    public void refresh() {
        // Enabled only if the node is accepted and can run now.
        setEnabled(acceptNode(node) && canExecute(node));
    }

    @Override
    protected void execute() {
        // Checked again here, because the node may have changed since the last refresh.
        if (acceptNode(node) && canExecute(node)) {
            performAction(node);
        }
    }

    /**
     * Checks in the background, on the job queue of {@code target}, what the filters require of the log, then runs
     * {@code then} in the GUI thread; if the log is outdated the user is told so instead.
     */
    public static void run(@NotNull HgRevisionLog log, @NotNull Set<RevisionFilter> filters, @NotNull ProgressFactory progress,
                           @NotNull ContextProvider target, @NotNull Runnable then) {
        // Read in the caller's thread, before the check is queued.
        ProgressMonitor monitor = target.getMonitor();
        target.getTarget().submit(new AbstractCommand(log.getRepo()) {
            @Override
            protected void execute(@NotNull RequestInfo request, @NotNull RepoSession session, @NotNull ReviewResult result,
                                   @NotNull ChangeSet2 changes, @NotNull ProgressCallback callback, @NotNull CancelFlag cancel) {
                ProgressCallback checks = progress.open(log.getRepo().getRoot().getName());
                checks.setMessage("Checking that the log is current");
                MercurialRepository repository = session.getSession();
                // Only the SELECTED filter needs a current log. Current means the repository still
                // has the log's last revision and the same head.
                boolean current = !filters.contains(RevisionFilter.SELECTED)
                        || repository.getLastRevision() == log.getLastRevision() && Equality.equal(repository.getHead(), log.getHeadNode());
                checks.close();
                // The result is handled in the GUI thread, because the check runs on the job
                // queue.
                GuiThread.asyncExec(() -> {
                    if (current) {
                        then.run();
                    } else {
                        MessageBox.info("Log outdated", "The repository has changed since the log was loaded.", "Refresh the log and try again.", false, monitor);
                    }
                });
            }
        }, new JobTitle("Check log"));
    }
}
