package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the progress callbacks of the checks an operation runs before it starts: they write to the log.
 */
public final class ProgressFactory {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.progress");

    private ProgressFactory() {
    }

    @NotNull
    public static ProgressFactory create() {
        return new ProgressFactory();
    }

    @NotNull
    public ProgressCallback open(@NotNull String title) {
        return new ProgressCallback() {
            @Override
            public void setMessage(@NotNull String message) {
                LOG.info(title + ": " + message);
            }

            @Override
            public void setProgress(long done, long total) {
                LOG.debug(title + ": " + done + "/" + total);
            }

            @Override
            public void close() {
                LOG.debug(title + ": done");
            }
        };
    }
}
