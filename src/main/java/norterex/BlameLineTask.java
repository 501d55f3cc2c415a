/*
 * Menu operation that requests line blame for one revision. run takes the revision the source
 * finds, or falls back to the source's current revision, and hands it with the batch's revision
 * list to LineBlameTask.emitLineBlame.
 */
package norterex;

class BlameLineTask extends AbstractOperation
{
  final LineRevision blockSource;
  final RevisionBatch changeset;
  final RequestInfo fileKey;
  final TaskQueue listener;
  final BlameCommand owner;

  BlameLineTask(BlameCommand owner, String name, LineRevision provider, RevisionBatch model, RequestInfo fileKey, TaskQueue listener)
  {
    super(name);

    this.owner = owner;
    blockSource = provider;
    changeset = model;
    this.fileKey = fileKey;
    this.listener = listener;
  }

  @Override
  protected void run() {
    BlameRevision selectedRevision = (BlameRevision)blockSource.findRevision();

    if (selectedRevision == null) {
      selectedRevision = (BlameRevision)blockSource.getRevision();
    }

    // At least one of the two lookups must return a revision, or the assertion fails.
    selectedRevision = Assert.notNull(selectedRevision);

    LineBlameTask.emitLineBlame(selectedRevision, changeset.getRevisions(), fileKey, new ViewOptions(owner.getFrameContext()), listener, new TaskProgress(owner.blameContext
      .getRevisionSource(), owner.getFrameContext()), owner.blameContext.getOptions());
  }
}
