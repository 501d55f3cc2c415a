/*
 * Menu operation that opens the file's history at the source's current revision. It uses the file
 * path that the owner's line history records for that revision.
 */
package norterex;

class HistoryTask extends AbstractOperation
{
  final LineRevision revisionSource;
  final RequestInfo fileKey;
  final BlameCommand owner;

  HistoryTask(BlameCommand owner, String name, LineRevision provider, RequestInfo fileKey)
  {
    super(name);

    this.owner = owner;
    revisionSource = provider;
    this.fileKey = fileKey;
  }

  @Override
  protected void run() {
    BlameRevision revision = (BlameRevision)Assert.notNull(revisionSource.getRevision());

    FilePath filePath = owner.fileHistory.getFilePath(revision);

    HistoryOpener.openHistory(new FileLocation(fileKey.getRepoKey(), filePath), revision.getNodeId(), owner.blameContext, new BlameNavigation(owner, owner.getFrameContext()));
  }
}
