package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A background task that reads what may fail to be read ({@link DownloadException}); it stops when its cancel flag is
 * set. A failure ends the task with an {@link IllegalKindException} (logged by the {@link TaskQueue}).
 */
public interface CancellableTask extends BackgroundTask {

    void run(@NotNull CancelFlag cancelFlag) throws DownloadException;

    @Override
    default void execute(@NotNull CancelFlag cancelFlag) {
        try {
            run(cancelFlag);
        } catch (DownloadException e) {
            throw new IllegalKindException(e);
        }
    }
}
