/*
 * Turns a selected revision into a blame request. emitLineBlame pairs the revision with the entry
 * after it in the revision list and submits a BlameRequest that holds a single delta to the queue.
 * BlameLineTask calls the method directly, and execute calls it for the batch's current revision.
 * accept lets the task run only when the base class accepts the batch and its current revision
 * exists and is not the working copy.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class LineBlameTask extends AbstractTask<RevisionBatch>
{
  public static void emitLineBlame(@NotNull BlameRevision selectedRevision, @NotNull List revisions, @NotNull RequestInfo fileKey, @NotNull ViewOptions lockFactory, @NotNull TaskQueue sink, @NotNull TaskProgress listener, @NotNull TaskExecutor progress)
  {
    if (selectedRevision == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));if (revisions == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));if (fileKey == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));if (lockFactory == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));if (sink == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));if (listener == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));if (progress == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "6" }));
    }
    // The element after the selected one becomes the older end. For [r3, r2, r1], selecting r2
    // gives a from of r1, while selecting r1, the last element, gives a null from.
    int index = revisions.indexOf(selectedRevision);
    BlameRevision prev = index < revisions.size() - 1 ? (BlameRevision)revisions.get(index + 1) : null;

    // Both ends use the repository path from fileKey; from stays null when there is no older
    // revision.
    CommitRef from = prev != null ? new CommitRef(prev.getNodeId(), fileKey.getRepositoryPath()) : null;
    CommitRef to = new CommitRef(selectedRevision.getNodeId(), fileKey.getRepositoryPath());

    PullRequestNumber fileDelta = new PullRequestNumber(from, to);

    // Each call submits exactly one delta.
    sink.submit(new BlameRequest(Collections.singletonList(fileDelta), progress, fileKey
      .getRepoKey(), listener, lockFactory));
  }

  private final RequestInfo fileKey;
  private final ViewOptions lockFactory;
  private final TaskQueue sink;
  private final TaskProgress listener;
  private final TaskExecutor progress;

  public LineBlameTask(@NotNull RevisionBatch batch, @NotNull RequestInfo fileKey, @NotNull ViewOptions lockFactory, @NotNull TaskQueue sink, @NotNull TaskProgress listener, @NotNull TaskExecutor progress)
  {
    super(batch);

    // The null checks run after super(batch), so batch has already been handed to the base class
    // when it is checked.
    if (batch == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));if (fileKey == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));if (lockFactory == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));if (sink == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));if (listener == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));if (progress == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
    }
    this.fileKey = fileKey;
    this.lockFactory = lockFactory;
    this.sink = sink;
    this.listener = listener;
    this.progress = progress;
  }

  @Override
  protected boolean accept(@NotNull RevisionBatch batch)
  {
    if (batch == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));if (!super.accept(batch)) {
      return false;
    }
    BlameRevision revision = (BlameRevision)batch.getCurrent();

    // Batches with no current revision, or whose current revision is the working copy, are
    // refused.
    return (revision != null) && (!revision.isWorkingCopy());
  }

  @Override
  protected void execute(@NotNull RevisionBatch batch)
  {
    // Runs emitLineBlame for the batch's current revision, which must be non-null.
    if (batch == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));emitLineBlame((BlameRevision)Assert.notNull(batch.getCurrent()), batch.getRevisions(), fileKey, lockFactory, sink, listener, progress);
  }
}
