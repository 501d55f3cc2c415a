package norterex;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import com.miratra.q.gui.GuiThread;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where operations that make repositories (clone) run: one at a time, reporting to the window's jobs, which takes up
 * each new repository when the operation is done with its directory.
 */
public final class CloneContext {

    @NotNull
    private final JobContext jobs;
    @NotNull
    private final Consumer<File> onRepositoryDone;
    private final AtomicBoolean running = new AtomicBoolean();

    /**
     * @param onRepositoryDone called in the GUI thread with the directory an operation is done with
     */
    public CloneContext(@NotNull JobContext jobs, @NotNull Consumer<File> onRepositoryDone) {
        this.jobs = jobs;
        this.onRepositoryDone = onRepositoryDone;
    }

    @NotNull
    public JobContext getRepository() {
        return jobs;
    }

    /** Starts an operation; null while another one runs. */
    @Nullable
    public OperationHandle startOperation(@NotNull JobTitle title) {
        return running.compareAndSet(false, true) ? new OperationHandle(title, jobs, () -> running.set(false)) : null;
    }

    /** The operation no longer works in {@code directory}: the window takes up what is there now. */
    public void remove(@NotNull File directory) {
        GuiThread.asyncExec(() -> onRepositoryDone.accept(directory));
    }
}
