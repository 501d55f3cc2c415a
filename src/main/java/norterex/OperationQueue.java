package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.miratra.q.gui.GuiThread;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The job queue of a window on one repository: runs the jobs submitted to it one after the other in a background
 * thread, each on a session it opens on the repository. hg's output goes to the window's output handler; a failed
 * job is shown over the window; after each job the window is told in the GUI thread (it reloads what changed).
 */
public final class OperationQueue extends OperationOptions {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.jobs");

    @NotNull
    private final RepoSessionOpener opener;
    @NotNull
    private final RepoHandle repository;
    @NotNull
    private final ProgressMonitor monitor;
    @NotNull
    private final JobResult result;
    @NotNull
    private final Runnable onFinished;
    @NotNull
    private final ExecutorService thread;

    public OperationQueue(@NotNull RepoSessionOpener opener, @NotNull RepoHandle repository, @NotNull ProgressMonitor monitor,
                          @NotNull OutputHandler output, @NotNull Runnable onFinished) {
        this(opener, repository, monitor, new JobResult(output), onFinished);
    }

    private OperationQueue(@NotNull RepoSessionOpener opener, @NotNull RepoHandle repository, @NotNull ProgressMonitor monitor,
                           @NotNull JobResult result, @NotNull Runnable onFinished) {
        super(opener, repository, result);
        this.opener = opener;
        this.repository = repository;
        this.monitor = monitor;
        this.result = result;
        this.onFinished = onFinished;
        thread = Executors.newSingleThreadExecutor(runnable -> {
            Thread jobThread = new Thread(runnable, "Jobs " + repository);
            jobThread.setDaemon(true);
            return jobThread;
        });
    }

    /** Queues a job; it runs on a session on the repository. */
    public void submit(@NotNull AbstractCommand job, @NotNull JobTitle title) {
        enqueue(title, (session, cancel) -> {
            result.revision = session.getSession().getHead();
            RequestInfo request = new RepositoryEntry(job.getRepository(), FilePath.ROOT);
            job.execute(request, session, result, result, ProgressCallback.NONE, cancel);
            return null;
        });
    }

    public void run(@NotNull AbstractCommand job, @NotNull JobTitle title) {
        submit(job, title);
    }

    /** Queues a job on files; the status it loads is taken up by the window's reload after it. */
    public void run(@NotNull OperationHandler handler, @NotNull JobTitle title) {
        enqueue(title, (session, cancel) -> {
            result.revision = session.getSession().getHead();
            handler.run(session, result, new ChangeStatusUpdater(session.getSession(), new StatusInfo()), ProgressCallback.NONE, cancel);
            return null;
        });
    }

    /** Queues a collector: it reads the repository in the background; its result is applied in the GUI thread. */
    public void submit(@NotNull Collector<RepoSessionFactory> collector) {
        enqueue(new JobTitle("Read " + repository.getRoot().getName()),
                (session, cancel) -> collector.collectFiles(opener, ProgressCallback.NONE, cancel, monitor));
    }

    public void run(@NotNull Collector<RepoSessionFactory> collector) {
        submit(collector);
    }

    /** Ends the queue's thread once the queued jobs are done: the window closed. */
    public void shutdown() {
        thread.shutdown();
    }

    private void enqueue(@NotNull JobTitle title, @NotNull Job job) {
        thread.execute(() -> {
            LOG.info(title + " in " + repository);
            OperationResult outcome = null;
            RuntimeException failure = null;
            RepoSession session = null;
            try {
                session = opener.open(repository);
                outcome = job.run(session, new CancelFlag());
            } catch (RuntimeException e) {
                LOG.warn(title + " failed: " + e.getMessage());
                failure = e;
            } finally {
                if (session != null) {
                    session.close();
                }
            }
            report(title, outcome, failure, monitor, result.getOptions(), onFinished);
        });
    }

    /**
     * In the GUI thread, unless the window closed meanwhile: a failed job is shown over the window (and in its
     * output), else the job's result is applied over it; then the window is told.
     */
    static void report(@NotNull JobTitle title, @Nullable OperationResult applied, @Nullable RuntimeException failed,
                       @NotNull ProgressMonitor monitor, @NotNull OutputHandler output, @NotNull Runnable onFinished) {
        GuiThread.asyncExec(() -> {
            if (monitor.getShell() == null || monitor.getShell().isDisposed()) {
                return;
            }
            if (failed != null) {
                String details = failed instanceof RepositoryException ? ((RepositoryException) failed).getDetails() : null;
                output.onMessage(title + " failed: " + failed.getMessage());
                MessageDialogs.showError(title.getText(), String.valueOf(failed.getMessage()), details, false, monitor);
            } else if (applied != null) {
                applied.apply(monitor);
            }
            onFinished.run();
        });
    }

    private interface Job {
        @Nullable
        OperationResult run(@NotNull RepoSession session, @NotNull CancelFlag cancel);
    }

    /**
     * What a job reads and reports to: the working copy's revision when it started, and the output handler. The
     * status a job names in its {@link ChangeSet2} is reloaded as a whole by the window after the job. A review
     * job's is a {@link TaskRunner.Job}.
     */
    static class JobResult implements ReviewResult, ChangeSet2, ChangeFlag, Workspace {

        @NotNull
        final OutputHandler output;
        volatile NodeId revision;

        JobResult(@NotNull OutputHandler output) {
            this.output = output;
        }

        @NotNull
        @Override
        public NodeId getRevisionId() {
            return revision;
        }

        @NotNull
        @Override
        public OutputHandler getOptions() {
            return output;
        }

        @NotNull
        @Override
        public OutputHandler getOutcome() {
            return output;
        }

        /** The window's jobs act for the local user... */
        @NotNull
        @Override
        public ChangeFlag getUser() {
            return this;
        }

        /** ...in the working copy. */
        @NotNull
        @Override
        public Workspace getWorkspace() {
            return this;
        }

        @Override
        public void refresh(@NotNull RequestInfo request, @NotNull FilterMode mode, boolean recursive) {
            LOG.info("Reload " + request.getRoot() + " after the job");
        }

        @Override
        public void applyFilter(@NotNull RequestInfo request, @NotNull FilterMode mode, boolean recursive) {
            refresh(request, mode, recursive);
        }

        @Override
        public void finish(@NotNull RequestInfo request, @NotNull FilterMode mode, boolean recursive) {
            refresh(request, mode, recursive);
        }
    }
}
