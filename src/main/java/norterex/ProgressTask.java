package norterex;

import java.io.UncheckedIOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A background task that reports its progress and may be cancelled; a {@link DownloadException} from it
 * ends the task as failed.
 */
public interface ProgressTask extends BackgroundTask {

    @Nullable
    OperationResult call(@NotNull ProgressCallback progress, @NotNull CancelFlag cancel) throws DownloadException;

    @Nullable
    @Override
    default OperationResult execute(@NotNull ProgressCallback callback, @NotNull CancelFlag cancelFlag) {
        try {
            return call(callback, cancelFlag);
        } catch (DownloadException e) {
            throw new UncheckedIOException(e);
        }
    }
}
