package norterex;

import java.util.List;

class BlameLoadTask extends AbstractOperation {
    final Source source;
    final BlameNode rootNode;
    final RequestInfo file;
    final ResultListener listener;
    final BlameFile owner;

    BlameLoadTask(BlameFile owner, String operationName, Source source, BlameNode rootNode, RequestInfo file, ResultListener listener) {
        super(operationName);
        this.owner = owner;

        this.source = source;
        this.rootNode = rootNode;
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected void execute() {
        List files = source.getFiles();
        BlameLoader.load(rootNode, files, file.getRepositoryPath(), new OwnerBridge(owner, owner.getFrameContext()), listener, new RevisionSource(owner.contextProvider.getSnapshots(), false, owner.getFrameContext()), owner.contextProvider.getSettings());
    }
}
