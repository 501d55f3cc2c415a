package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the log of a repository, or of files and directories in it, over a window: the history is loaded in the
 * background ({@link FileHistoryCommand}) and then shown in a log window; of a Git repository, the log window loads it.
 */
public final class LogOpener {

    @NotNull
    private final RepositoryFactory sessions;
    @NotNull
    private final ExecutorConfig executor;
    @NotNull
    private final ProgressMonitor window;

    public LogOpener(@NotNull RepositoryFactory sessions, @NotNull ExecutorConfig executor, @NotNull ProgressMonitor window) {
        this.sessions = sessions;
        this.executor = executor;
        this.window = window;
    }

    /**
     * Opens one log for each rule's path (relative to the entry).
     *
     * @param modal    whether the caller waits for the log; a log window is never modal
     * @param activate whether the log comes to the front; a newly opened window always does
     * @param filter   the filter the changesets of a file's log must pass; null keeps them all
     */
    public void open(@NotNull RepositoryEntry entry, @NotNull List<FilterRule> rules, boolean modal, boolean activate, @Nullable ChangesetFilter filter) {
        RepoServices services = new RepoServices(Collections.singletonMap(entry.getRepoHandle(), new RepositoryEntry(entry.getRepoHandle(), FilePath.ROOT)), executor);
        SessionOpener opener = (repository, priority, monitor) -> sessions.open(repository, priority);
        for (FilterRule rule : rules) {
            RepositoryEntry path = new RepositoryEntry(entry.getRepoHandle(), FilePath.join(entry.getPath(), rule.getPath()));
            if (VcsType.detect(entry.getRepoHandle().getRoot()) == VcsType.GIT) {
                // the log window reads a Git repository's history itself (GraphLoader)
                new LogWindow(entry.getRepoHandle().toFile(path.getPath())).open();
                continue;
            }
            FileHistoryCommand command = new FileHistoryCommand(path, () -> filter, opener, services, new ViewOptions(window));
            TaskRunner.run(command, executor, "Log " + path, true, false, ProgressCallback.NONE, window);
        }
    }
}
