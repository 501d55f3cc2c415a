package norterex;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.miratra.q.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

/**
 * The queue of a window's GitHub jobs ({@link ReviewOperation}s): runs them one after the other in a background
 * thread on the local Git repositories they name. A failed job is shown over the window, what a job hands back is
 * applied in the GUI thread. The window's GitHub actions reach it as their task runner: it also gives the window their
 * dialogs open over.
 */
public final class JobQueue {

    @NotNull
    private final ProgressMonitor window;
    @NotNull
    private final OperationQueue.JobResult result;
    @NotNull
    private final ExecutorService thread = Executors.newSingleThreadExecutor(runnable -> {
        Thread jobThread = new Thread(runnable, "GitHub jobs");
        jobThread.setDaemon(true);
        return jobThread;
    });

    /** @param output receives the output of the jobs (of the Git commands they run) */
    public JobQueue(@NotNull ProgressMonitor window, @NotNull OutputHandler output) {
        this.window = window;
        this.result = new OperationQueue.JobResult(output);
    }

    /** Queues the job; the future tells when it is done (it never fails: a failure is shown over the window). */
    @NotNull
    public Future<?> submit(@NotNull ReviewOperation job, @NotNull JobTitle title) {
        return thread.submit(() -> {
            ReviewOperation.LOG.info(title + " in " + job.getFiles());
            OperationResult outcome = null;
            RuntimeException failure = null;
            try {
                Iterator files = job.getFiles().iterator();
                if (files.hasNext()) {
                    ReviewSnapshot snapshot = new ReviewSnapshot((File) files.next());
                    try {
                        result.revision = snapshot.getContext().getHeadCommit();
                    } finally {
                        snapshot.close();
                    }
                }
                ReviewSnapshotProvider snapshots = repository -> new ReviewSnapshot(repository.getFile());
                outcome = job.run(snapshots, result, result, ProgressCallback.NONE, new CancelFlag());
            } catch (RuntimeException e) {
                ReviewOperation.LOG.warn(title + " failed: " + e.getMessage());
                failure = e;
            }
            OperationResult applied = outcome;
            RuntimeException failed = failure;
            GuiThread.syncExec(() -> {
                if (window.getShell() == null || window.getShell().isDisposed()) {
                    return;
                }
                if (failed != null) {
                    String details = failed instanceof RepositoryException ? ((RepositoryException) failed).getDetails() : null;
                    result.getOptions().onMessage(title + " failed: " + failed.getMessage());
                    MessageDialogs.showError(title.getText(), String.valueOf(failed.getMessage()), details, false, window);
                } else if (applied != null) {
                    applied.apply(window);
                }
            });
        });
    }

    /** The window the jobs' dialogs open over. */
    @NotNull
    public ProgressMonitor createMonitor() {
        return window;
    }

    /** The window questions about a job are asked over. */
    @NotNull
    public ProgressMonitor getCallback() {
        return window;
    }

    /** The queue itself: the actions reach it as their task runner's queue. */
    @NotNull
    public JobQueue getQueue() {
        return this;
    }

    @NotNull
    public JobQueue getJobQueue() {
        return this;
    }

    /** Ends the queue's thread once the queued jobs are done: the window closed. */
    public void shutdown() {
        thread.shutdown();
    }
}
