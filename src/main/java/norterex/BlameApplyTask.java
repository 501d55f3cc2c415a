package norterex;

class BlameApplyTask extends AbstractOperation {
    final BlameNode rootNode;
    final RequestInfo file;
    final BlameFile owner;

    BlameApplyTask(BlameFile owner, String operationName, BlameNode rootNode, RequestInfo file) {
        super(operationName);
        this.owner = owner;
        this.rootNode = rootNode;
        this.file = file;
    }

    @Override
    protected void execute() {
        BlameApplier.apply(rootNode.getRevision(), new FileSource(file.getRepositoryPath(), rootNode.getFilePath()), owner.contextProvider, new OwnerBridge(owner, owner.getFrameContext()));
    }
}
