package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Counts the work of a log walk as it is found and done, and reports the counts as progress.
 */
public final class ProgressReporter {

    @NotNull
    private final ProgressCallback callback;
    private long total;
    private long done;

    public ProgressReporter(@NotNull ProgressCallback callback) {
        this.callback = callback;
    }

    public synchronized void incrementTotal() {
        total++;
        callback.setProgress(done, total);
    }

    public synchronized void incrementDone() {
        done++;
        callback.setProgress(done, total);
    }
}
