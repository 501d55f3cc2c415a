/*
 * Base for review operations that walk a key-sorted list of comment models and pass each one to
 * the subclass hook processFile. For every model, run opens a GitHub review service, takes a
 * repository snapshot, builds a request covering all paths of the repository and calls the hook,
 * then closes the snapshot. A set seeded with all models reaches the hook through a FileCollector.
 * That set goes to the completion consumer whether the loop finishes or throws.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

abstract class FileOperation implements ReviewOperation {
    private final ActionContext repository;
    private final List files;
    private final SetConsumer completion;
    private final ProjectServices context;
    private final ProgressMonitor progress;

    protected abstract void processFile(@NotNull ReviewService service, @NotNull RequestInfo info,
        @NotNull ReviewSnapshot snapshot, @NotNull ReviewResult result, @NotNull ChangeSet2 changeSet,
        @NotNull FileConsumer completion, @NotNull ProgressCallback progress, @NotNull CancelFlag cancel,
        @NotNull ProgressMonitor monitor) throws IOException, RepositoryException;

    protected FileOperation(@NotNull ActionContext repository, @NotNull CommentModel comment,
        @NotNull SetConsumer completion, @NotNull ProjectServices context, @NotNull ProgressMonitor progress) {
        this(repository, Collections.singleton(comment), completion, context, progress);
    }

    protected FileOperation(@NotNull ActionContext repository, @NotNull Collection files,
        @NotNull SetConsumer completion, @NotNull ProjectServices context, @NotNull ProgressMonitor progress) {
        this.repository = repository;
        // The models are copied into a new list so the sort below leaves the caller's collection
        // untouched; run iterates this list.
        this.files = new ArrayList(files);
        this.completion = completion;
        this.context = context;
        this.progress = progress;
        // Sorting by key fixes the order in which run processes the models, whatever order the
        // input collection had.
        Collections.sort(this.files, new FileKeyComparator(this));
    }

    @Override
    @NotNull
    public final Set getFiles() {
        // Only the repository's own file is reported as affected, however many models the
        // operation holds.
        return Collections.singleton(repository.getFile());
    }

    @Override
    public final OperationResult run(@NotNull Object snapshotObj,
        @NotNull ReviewResult result, @NotNull ChangeSet2 changeSet, @NotNull ProgressCallback progressCallback,
        @NotNull CancelFlag cancelFlag) throws RepositoryException {
        ReviewSnapshotProvider snapshotProvider = (ReviewSnapshotProvider) snapshotObj;
        // Seeded with every model, so the completion consumer receives all of them even if
        // processing stops early; the FileCollector can only add to it.
        Set completedFiles = new HashSet(files);

        try {
            ProgressIterator iterator = new ProgressIterator(files, progressCallback);
            while (iterator.hasNext()) {
                CommentModel model = (CommentModel) iterator.next();
                OpenResult openResult = GitHubSupport.openReviewService(true, context, repository, model, progress);
                ReviewService reviewService = openResult.getService();

                try {
                    // A fresh snapshot is taken for each model and closed in the finally block,
                    // even when processFile throws.
                    ReviewSnapshot snapshot = snapshotProvider.get(repository);
                    try {
                        final RequestInfo info = new RepositoryEntry(new RepoHandle(repository.getFile()), FilePath.ALL);
                        final FileConsumer completion = new FileCollector(this, completedFiles);
                        processFile(reviewService, info, snapshot, result, changeSet, completion, progressCallback,
                            cancelFlag, progress);
                    } finally {
                        snapshot.close();
                    }
                }
                catch (IOException e) {
                    // IO failures from the snapshot or the hook are rethrown as
                    // RepositoryException, which ends the loop for the remaining models.
                    throw new RepositoryException(e);
                }
            }
        } finally {
            try {
                // This runs after success or failure. A DownloadException from the consumer is
                // wrapped in RefreshException, which replaces any exception already propagating
                // from the loop.
                this.completion.consume(completedFiles);
            }
            catch (DownloadException e) {
                throw new RefreshException(e);
            }
        }

        // No OperationResult is produced, so callers always get null.
        return null;
    }
}
