package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Blames a file at a commit (the second of the first delta: from the commit before to the commit) in the
 * background, then opens a blame window with it.
 */
final class BlameRequest implements BackgroundTask {

    @NotNull
    private final List<PullRequestNumber> deltas;
    @NotNull
    private final TaskExecutor progress;
    @NotNull
    private final RepoHandle repository;
    @NotNull
    private final TaskProgress task;
    @NotNull
    private final ViewOptions window;

    BlameRequest(@NotNull List<PullRequestNumber> deltas, @NotNull TaskExecutor progress, @NotNull RepoHandle repository,
                 @NotNull TaskProgress task, @NotNull ViewOptions window) {
        this.deltas = deltas;
        this.progress = progress;
        this.repository = repository;
        this.task = task;
        this.window = window;
    }

    @Nullable
    @Override
    public OperationResult run(@NotNull ProgressCallback callback, @NotNull CancelFlag cancelFlag, @Nullable ProgressMonitor monitor) {
        // No delta or a closed blame task: nothing is loaded and no window opens.
        if (deltas.isEmpty() || !task.isOpen()) {
            return null;
        }
        // Only the first delta is used, and its second side must be a CommitRef.
        CommitRef to = (CommitRef) deltas.get(0).getSecond();
        BlameContext context = task.getContext();
        MercurialRepository hg = new DefaultRepositoryProvider().create(repository.getRoot());
        int revisionIndex = hg.getRevisionIndex(to.getCommit());
        // The history is loaded in this background task. Only opening the window is handed to
        // window.schedule.
        LineHistory history = context.load(hg, revisionIndex, progress);
        window.schedule(new OperationResult() {
            @Override
            public void execute(@NotNull ProgressMonitor target) {
                context.openWindow(history, revisionIndex);
            }
        });
        // Always null; the result is delivered through the scheduled operation instead.
        return null;
    }
}
