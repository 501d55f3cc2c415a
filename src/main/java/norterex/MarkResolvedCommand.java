package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Marks conflicting files as resolved (hg resolve --mark).
 */
final class MarkResolvedCommand extends AbstractCommand {

    @NotNull
    private final List<RequestInfo> files;

    /** @param files files of one repository */
    MarkResolvedCommand(@NotNull List<RequestInfo> files) {
        super(files.get(0).getRepoHandle());
        this.files = files;
    }

    @Override
    protected void execute(@NotNull RequestInfo request, @NotNull RepoSession session, @NotNull ReviewResult result,
                           @NotNull ChangeSet2 changes, @NotNull ProgressCallback callback, @NotNull CancelFlag cancel)
            throws RepositoryException {
        List<FilePath> paths = new ArrayList<>();
        for (RequestInfo file : files) {
            paths.add(file.getFilePath());
        }
        logger.info("Mark resolved " + paths);
        session.createMergeCommand().markResolved(paths, result.getOptions(), callback);
        for (RequestInfo file : files) {
            changes.refresh(file, FilterMode.FILES, false);
        }
    }
}
