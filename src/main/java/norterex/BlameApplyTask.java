/*
 * Menu action that opens the file's history at the chosen revision's path and commit, routing
 * navigation back through the owning blame window and its frame context.
 */
package norterex;

class BlameApplyTask extends AbstractOperation {
    final BlameRevision rootNode;
    final RequestInfo file;
    final BlameFile owner;

    BlameApplyTask(BlameFile owner, String operationName, BlameRevision rootNode, RequestInfo file) {
        super(operationName);
        this.owner = owner;
        this.rootNode = rootNode;
        this.file = file;
    }

    @Override
    protected void execute() {
        HistoryOpener.openHistory(new FileLocation(file.getRepoKey(), rootNode.getFilePath()), rootNode.getRevision(), owner.contextProvider, new BlameNavigation(owner, owner.getFrameContext()));
    }
}
