/*
 * Menu action that starts a new blame from the chosen revision through BlameLoader, navigating via
 * the owning window and reporting to the given task queue.
 */
package norterex;

class BlameLoadTask extends AbstractOperation {
    final BlameRevision rootNode;
    final RequestInfo file;
    final TaskQueue listener;
    final BlameFile owner;

    BlameLoadTask(BlameFile owner, String operationName, BlameRevision rootNode, RequestInfo file, TaskQueue listener) {
        super(operationName);
        this.owner = owner;

        this.rootNode = rootNode;
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected void execute() {
        BlameLoader.load(rootNode, file, new BlameNavigation(owner, owner.getFrameContext()), listener, owner.contextProvider);
    }
}
