package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A task about a subject, run on its own thread by {@link #start()}: {@link #run()} executes the subject
 * if {@link #accept(Object)} takes it. Subclasses override {@link #run()} or {@link #execute(Object)}.
 */
public abstract class AbstractTask<T> {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.task");

    @Nullable
    private final T subject;
    @Nullable
    private final Object owner;

    protected AbstractTask() {
        this(null, null);
    }

    protected AbstractTask(@Nullable T subject) {
        this(subject, null);
    }

    /**
     * @param owner what the task works for (its window or context)
     */
    protected AbstractTask(@Nullable T subject, @Nullable Object owner) {
        this.subject = subject;
        this.owner = owner;
    }

    /**
     * Runs the task on a new background thread.
     */
    public final void start() {
        Thread thread = new Thread(() -> {
            try {
                run();
            } catch (RuntimeException | OutOfMemoryError e) {
                LOG.error(getClass().getSimpleName() + (owner != null ? " for " + owner : "") + " failed: " + e.getMessage(), e);
            }
        }, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    protected void run() {
        T current = subject;
        if (accept(current)) {
            execute(current);
        }
    }

    protected boolean accept(@Nullable T subject) {
        return subject != null;
    }

    protected void execute(T subject) {
        throw new IllegalStateException(getClass().getName() + " overrides no task hook");
    }

    /**
     * The hook of a review job ({@link TaskRunner#submit(AbstractTask, JobTitle)}): runs on the job's thread with the
     * repository opened, reporting to {@code result} and {@code callback}.
     */
    protected void execute(@NotNull ReviewSnapshot snapshot, @NotNull ReviewOptions options, @NotNull ReviewResult result,
                           @NotNull ChangeSet2 changeSet, @NotNull ProgressCallback callback, @NotNull CancelFlag cancelFlag,
                           @NotNull ProgressMonitor monitor) throws RepositoryException {
        throw new IllegalStateException(getClass().getName() + " overrides no review task hook");
    }
}
