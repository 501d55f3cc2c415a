package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the progress of a running job: a message and the amount done out of a total.
 */
public interface ProgressCallback extends StatusCallback {

    /**
     * Ignores all progress: for jobs whose progress nobody shows.
     */
    ProgressCallback NONE = new ProgressCallback() {
        @Override
        public void setMessage(@NotNull String message) {
        }

        @Override
        public void setProgress(long done, long total) {
        }

        @Override
        public void close() {
        }
    };

    ProgressCallback DEFAULT = NONE;

    ProgressCallback SILENT = NONE;

    void setMessage(@NotNull String message);

    void setProgress(long done, long total);

    /**
     * Ends the progress display (closes a splash or progress window).
     */
    void close();

    default void update(long done, long total) {
        setProgress(done, total);
    }

    @Override
    default void onStatus(String status) {
        setMessage(status != null ? status : "");
    }
}
