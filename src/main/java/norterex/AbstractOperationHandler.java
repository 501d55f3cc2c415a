package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A job on a list of files, handled in chunks (each one hg call at most) until done or cancelled.
 */
public abstract class AbstractOperationHandler implements OperationHandler {

    private static final int CHUNK_SIZE = 500;

    protected final Logger2 logger = LoggerFactory.getLogger(getClass().getName());

    @NotNull
    private final List items;

    protected AbstractOperationHandler(@NotNull Collection items) {
        this.items = new ArrayList(items);
    }

    protected abstract void handle(List chunk, RepoSession session, ReviewResult result, ChangeStatusUpdater updater,
                                   ProgressCallback progress, CancelFlag cancel) throws RepositoryException;

    @Override
    public void run(@NotNull RepoSession session, @NotNull ReviewResult result, @NotNull ChangeStatusUpdater updater,
                    @NotNull ProgressCallback progress, @NotNull CancelFlag cancel) throws RepositoryException {
        for (int start = 0; start < items.size() && !cancel.isCancelled(); start += CHUNK_SIZE) {
            int end = Math.min(start + CHUNK_SIZE, items.size());
            handle(items.subList(start, end), session, result, updater, progress, cancel);
            progress.setProgress(end, items.size());
        }
    }
}
