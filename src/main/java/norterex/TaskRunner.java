package norterex;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.List;
import java.util.function.Function;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a background task for a window: the task runs on the executor and reports to the progress display;
 * when it ends the display is closed and the task's result is applied on the GUI thread over the window.
 * An instance is the job queue of a window on a Git repository's review records: its jobs run one after the other
 * on a thread of their own, a failure is shown over the window, and the window is told after each job.
 */
public final class TaskRunner {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.taskrunner");

    @Nullable
    private final File repository;
    @Nullable
    private final ProgressMonitor window;
    @Nullable
    private final OutputHandler output;
    @Nullable
    private final Runnable onFinished;
    @Nullable
    private final ExecutorService thread;

    private TaskRunner() {
        this(null, null, null, null);
    }

    /**
     * @param repository a directory of the repository the jobs run on
     * @param output     receives what the jobs report
     * @param onFinished run in the GUI thread after each job
     */
    public TaskRunner(@Nullable File repository, @Nullable ProgressMonitor window, @Nullable OutputHandler output, @Nullable Runnable onFinished) {
        this.repository = repository;
        this.window = window;
        this.output = output;
        this.onFinished = onFinished;
        thread = repository == null ? null : Executors.newSingleThreadExecutor(runnable -> {
            Thread jobThread = new Thread(runnable, "Review jobs " + repository);
            jobThread.setDaemon(true);
            return jobThread;
        });
    }

    /** The queue jobs are submitted to: this one. */
    @NotNull
    public TaskRunner getExecutor() {
        return this;
    }

    /** Runs the factory's background part; its result is applied over the window. */
    public void submit(@NotNull OperationFactory<ReviewSelection> factory) {
        enqueue(new JobTitle(factory.getClass().getSimpleName().replaceAll("(OperationFactory|Loader)$", "")), job -> factory.perform(new ReviewSelection(), job, job.cancelFlag, Assert.notNull(window)));
    }

    /** Runs the task's review hook on the repository, opened for it. */
    public void submit(@NotNull AbstractTask task, @NotNull JobTitle title) {
        enqueue(title, job -> {
            ReviewSnapshot snapshot = new ReviewSnapshot(Assert.notNull(repository));
            try {
                job.setRevision(snapshot.getContext().getHeadCommit());
                task.execute(snapshot, snapshot.getConfig(), job, job, job, job.cancelFlag, Assert.notNull(window));
            } finally {
                snapshot.close();
            }
            return null;
        });
    }

    /** Runs the GitHub job on the local repositories it names, each opened for it. */
    public void submit(@NotNull ReviewOperation operation, @NotNull JobTitle title) {
        enqueue(title, job -> {
            ReviewSnapshot snapshot = new ReviewSnapshot(Assert.notNull(repository));
            try {
                job.setRevision(snapshot.getContext().getHeadCommit());
            } finally {
                snapshot.close();
            }
            return operation.run((ReviewSnapshotProvider) context -> new ReviewSnapshot(context.getFile()), job, job, job, job.cancelFlag);
        });
    }

    /** The window the jobs' dialogs open over. */
    @NotNull
    public ProgressMonitor createMonitor() {
        return Assert.notNull(window);
    }

    /** The window questions about a job are asked over. */
    @NotNull
    public ProgressMonitor getCallback() {
        return Assert.notNull(window);
    }

    @NotNull
    public TaskRunner getQueue() {
        return this;
    }

    @NotNull
    public TaskRunner getJobQueue() {
        return this;
    }

    /** Runs the command on the repository's review records. */
    public void run(@NotNull TreeCommand command, @NotNull JobTitle title) {
        enqueue(title, job -> {
            command.run(job);
            return null;
        });
    }

    /** Ends the queue's thread once the queued jobs are done. */
    public void shutdown() {
        if (thread != null) {
            thread.shutdown();
        }
    }

    private void enqueue(@NotNull JobTitle title, @NotNull Function<Job, OperationResult> work) {
        Assert.notNull(thread).execute(() -> {
            LOG.info(title + " in " + repository);
            Job job = new Job(Assert.notNull(output));
            OperationResult outcome = null;
            RuntimeException failure = null;
            try {
                outcome = work.apply(job);
            } catch (CancelledException2 e) {
                LOG.info(title + " cancelled");
            } catch (RuntimeException e) {
                LOG.warn(title + " failed: " + e.getMessage());
                failure = e;
            }
            OperationQueue.report(title, outcome, failure, Assert.notNull(window), job.output, Assert.notNull(onFinished));
        });
    }

    /** The monitor a review job's Git commands report to ({@link Job}'s, else one writing to the log). */
    @NotNull
    static TaskMonitor monitorOf(@NotNull Workspace workspace) {
        return workspace instanceof Job ? ((Job) workspace).monitor : new TaskMonitor(CancelFlag.NONE, new Job.LogOutput());
    }

    /**
     * What a review job reads and reports to: the output, its cancel flag, the workspace it acts in (the
     * repository's working tree) for the local user.
     */
    static final class Job extends OperationQueue.JobResult implements CommandLog, FetchSource, LocalStorage, IoManager, ProgressCallback {

        final CancelFlag cancelFlag = new CancelFlag();
        @NotNull
        final TaskMonitor monitor;

        Job(@NotNull OutputHandler output) {
            super(output);
            monitor = new TaskMonitor(cancelFlag, output);
        }

        /** The commit HEAD was on when the job started work on the repository. */
        void setRevision(@Nullable NodeId revision) {
            this.revision = revision;
        }

        @NotNull
        @Override
        public NodeId getRevisionId() {
            return Assert.notNull(revision);
        }

        @Override
        public void setMessage(@NotNull String message) {
            output.onMessage(message);
        }

        @Override
        public void setProgress(long done, long total) {
        }

        @Override
        public void close() {
        }

        /** Output that goes to the log only. */
        static final class LogOutput implements OutputHandler {

            @Override
            public void onOutput(@NotNull String line) {
                LOG.info(line);
            }

            @Override
            public void onMessage(@NotNull String line) {
                LOG.info(line);
            }

            @Override
            public void handleExitCodeOne() {
                LOG.info("exit code 1");
            }
        }
    }

    /**
     * @param title          shown as the first progress message
     * @param cancelable     whether the user may cancel the task (the task may change it while it runs)
     * @param reportProgress whether the task's progress goes to the display (else only the title shows)
     * @return the task's cancel flag
     */
    @NotNull
    public static CancelFlag run(@NotNull BackgroundTask task, @NotNull ExecutorConfig executor, @NotNull String title,
                                 boolean cancelable, boolean reportProgress, @NotNull ProgressCallback progress,
                                 @NotNull ProgressMonitor parent) {
        CancelFlag cancelFlag = new CancelFlag();
        cancelFlag.setCancelable(cancelable);
        progress.setMessage(title);
        ProgressCallback callback = reportProgress ? progress : ProgressCallback.NONE;
        executor.execute(() -> {
            Thread thread = Thread.currentThread();
            String threadName = thread.getName();
            thread.setName(threadName + " (" + task.getName() + ")");
            OperationResult result = null;
            try {
                result = task.run(callback, cancelFlag, parent);
            } catch (RuntimeException e) {
                LOG.error(title + " failed: " + e.getMessage(), e);
            } finally {
                thread.setName(threadName);
                progress.close();
            }
            if (result != null) {
                apply(result, parent);
            }
        });
        return cancelFlag;
    }

    @NotNull
    public static CancelFlag execute(@NotNull BackgroundTask task, @NotNull ExecutorConfig executor, @NotNull String title,
                                     boolean cancelable, boolean reportProgress, @NotNull ProgressCallback progress,
                                     @NotNull ProgressMonitor parent) {
        return run(task, executor, title, cancelable, reportProgress, progress, parent);
    }

    @NotNull
    public static CancelFlag start(@NotNull BackgroundTask task, @NotNull ExecutorConfig executor, @NotNull String title,
                                   boolean cancelable, boolean reportProgress, @NotNull ProgressCallback progress,
                                   @NotNull ProgressMonitor parent) {
        return run(task, executor, title, cancelable, reportProgress, progress, parent);
    }

    /**
     * Asks whether to delete the items (over the shell, else over the monitor's window); Delete runs the action.
     */
    public static void submit(@NotNull List items, @Nullable Shell shell, @NotNull AbstractAction action,
                              @NotNull ProgressMonitor monitor) {
        String question = items.size() == 1 ? "Do you want to delete the selected item?" : "Do you want to delete the " + items.size() + " selected items?";
        MessageDialogs.ask(shell, question, "This cannot be undone.", "Delete", true, monitor, action);
    }

    /** Where a comment is, for its footer: the GitHub repository. */
    @NotNull
    public static String describe(@NotNull CommentEntry entry) {
        return "On GitHub: " + entry.getContext().getModel().getKey();
    }

    private static void apply(@NotNull OperationResult result, @NotNull ProgressMonitor parent) {
        GuiThread.asyncExec(() -> {
            try {
                result.apply(parent);
            } catch (RuntimeException e) {
                LOG.error(e.getMessage(), e);
            }
        });
    }

    /**
     * The text up to its first line break (the whole text if it has none).
     */
    @NotNull
    public static String firstLine(@Nullable String text) {
        if (text == null) {
            return "";
        }
        int end = text.indexOf('\n');
        if (end < 0) {
            return text;
        }
        return end > 0 && text.charAt(end - 1) == '\r' ? text.substring(0, end - 1) : text.substring(0, end);
    }
}
