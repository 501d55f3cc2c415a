package norterex;

final class BlameFileFactory implements Factory {
    final RequestInfo requestInfo;
    final ViewContext viewContext;
    final BlameStructure structure;
    final NodeId nodeId;
    final ContextProvider contextProvider;
    final String title;

    BlameFileFactory(RequestInfo requestInfo, ViewContext viewContext, BlameStructure structure, NodeId nodeId, ContextProvider contextProvider, String title) {
        this.requestInfo = requestInfo;
        this.viewContext = viewContext;
        this.structure = structure;
        this.nodeId = nodeId;
        this.contextProvider = contextProvider;
        this.title = title;
    }

    @Override
    public BlameFile create() {
        return new BlameFile(this.requestInfo, this.viewContext, this.structure, OperationNames.titled(this.requestInfo.getFilePath().getPath() + (this.nodeId != null ? "@" + NodeIdFormat.format(this.nodeId) : "")), this.contextProvider, this.title);
    }
}
