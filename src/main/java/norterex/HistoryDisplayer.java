package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a loaded history: opens a log window on the file or directory.
 */
final class HistoryDisplayer implements Runnable {

    @NotNull
    private final FilePath path;
    @NotNull
    private final BaseLogModel model;

    HistoryDisplayer(@NotNull FilePath path, @NotNull EntryKind kind, @NotNull BaseLogModel model, @NotNull CommitListView view, @NotNull RepoServices services, @NotNull RepositoryFactory factory, @NotNull NodeSelector selector) {
        this.path = path;
        this.model = model;
    }

    @Override
    public void run() {
        new LogWindow(model.getRequestInfo().getRepoHandle().toFile(path)).open();
    }
}
