package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Counts the work of a log walk as it is found and done, and reports the counts as progress.
 */
public final class ProgressReporter {

    @NotNull
    private final StatusCallback callback;
    private long total;
    private long done;

    public ProgressReporter(@NotNull StatusCallback callback) {
        this.callback = callback;
    }

    public synchronized void incrementTotal() {
        total++;
        report();
    }

    public synchronized void incrementDone() {
        done++;
        report();
    }

    /** A progress callback shows the counts; another is told nothing. */
    private void report() {
        if (callback instanceof ProgressCallback) {
            ((ProgressCallback) callback).setProgress(done, total);
        }
    }
}
