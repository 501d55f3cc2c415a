package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.miratra.q.gui.GuiThread;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.internal.PhasesHelper;
import org.tmatesoft.hg.repo.HgInternals;
import org.tmatesoft.hg.repo.HgPhase;

/**
 * A repository as its push and rebase actions see it: what it has to push, the repository to push from, and where
 * their operations and session tasks run (the window's job queue; dialogs and results over the window).
 */
public final class RepoNode implements PushSource, RepoAccess {

    @NotNull
    private final RepoHandle repository;
    @NotNull
    private final RepoSessionOpener opener;
    @NotNull
    private final ContextProvider source;
    @NotNull
    private final PushContext pushContext = new PushContext(this);
    /**
     * Copy-on-write, so refresh can iterate over the operations while another thread registers
     * one, without ConcurrentModificationException.
     */
    private final List<RepoNodeOperation> operations = new CopyOnWriteArrayList<>();
    /**
     * Volatile, because refresh may write it on one thread while getState reads it on another.
     */
    @NotNull
    private volatile PushState state = PushState.UNKNOWN;

    public RepoNode(@NotNull RepoHandle repository, @NotNull RepoSessionOpener opener, @NotNull ContextProvider source) {
        this.repository = repository;
        this.opener = opener;
        this.source = source;
    }

    /** Binds an operation to this node; it is refreshed whenever the node's state changes. */
    public void register(@NotNull RepoNodeOperation operation) {
        operations.add(operation);
        // Refreshed at once, so the new operation starts with an enabled state that matches the
        // current state.
        operation.refresh();
    }

    @NotNull
    public PushState getState() {
        return state;
    }

    /**
     * Reloads the state: {@code branch} is the branch selected for pushing (null: none); the repository is idle
     * when it has no draft or secret commits.
     */
    public void refresh(@Nullable BranchItem branch) {
        RepoSession session = opener.open(repository);
        try {
            // The state is assigned before the operations are refreshed below, so they see the new
            // one; the session is closed first.
            state = new PushState(branch, !hasDraftCommits(session.getSession()), false);
        } finally {
            session.close();
        }
        for (RepoNodeOperation operation : operations) {
            operation.refresh();
        }
    }

    private static boolean hasDraftCommits(@NotNull MercurialRepository repository) {
        PhasesHelper phases = new PhasesHelper(HgInternals.getImplementationRepo(repository.getRepository()), null);
        // Walks from the newest revision down and stops at the first non-public one; an empty
        // repository (last revision -1) has none.
        for (int revision = repository.getLastRevision(); revision >= 0; revision--) {
            if (phases.getPhase(revision, null) != HgPhase.Public) {
                return true;
            }
        }
        return false;
    }

    /** The repository to push from, read now. */
    @NotNull
    public PushSelection getPushSelection() {
        RepoSession session = opener.open(repository);
        try {
            return PushSelection.load(repository, session.getSession());
        } finally {
            session.close();
        }
    }

    @NotNull
    @Override
    public PushContext resolve(@NotNull PushSelection selection) {
        // The selection is ignored: every selection resolves to this node's one push context.
        return pushContext;
    }

    @NotNull
    public PushContext getPushContext() {
        return pushContext;
    }

    @NotNull
    @Override
    public RepoNode getSessionHolder() {
        return this;
    }

    /** The repository as it is now. */
    @NotNull
    public Session getSession() {
        return new Session(opener.open(repository).getSession());
    }

    @NotNull
    public OperationHost getOperationExecutor() {
        return this;
    }

    /** Queues the operation on the window's job queue. */
    @Override
    public void execute(@NotNull Operation operation, @NotNull JobTitle title) {
        source.getTarget().submit(new AbstractCommand(repository) {
            @Override
            protected void execute(@NotNull RequestInfo request, @NotNull RepoSession session, @NotNull ReviewResult result,
                                   @NotNull ChangeSet2 changes, @NotNull ProgressCallback callback, @NotNull CancelFlag cancel) {
                operation.run(new TaskMonitor(cancel, result.getOutcome()), callback);
                changes.finish(request, FilterMode.DEFAULT, false);
            }
        }, title);
    }

    /** Queues the task on the window's job queue; what it returns is applied over the window in the GUI thread. */
    public void run(@NotNull SessionTask<Session> task, @NotNull JobTitle title) {
        // Read now, in the caller's thread, before the job is queued.
        ProgressMonitor monitor = source.getMonitor();
        source.getTarget().submit(new AbstractCommand(repository) {
            @Override
            protected void execute(@NotNull RequestInfo request, @NotNull RepoSession session, @NotNull ReviewResult result,
                                   @NotNull ChangeSet2 changes, @NotNull ProgressCallback callback, @NotNull CancelFlag cancel) {
                OperationResult outcome = task.execute(new Session(session.getSession()), callback, cancel, monitor);
                if (outcome != null) {
                    // Applied later, in the GUI thread, after the job's thread has returned; a
                    // null outcome applies nothing.
                    GuiThread.asyncExec(() -> outcome.apply(monitor));
                }
            }
        }, title);
    }

    /** Opens a session on the repository for an operation on it (the caller closes it). */
    @NotNull
    public RepoSession openSession() {
        return opener.open(repository);
    }

    @NotNull
    public RepoHandle getRepository() {
        return repository;
    }
}
