/*
 * Holds everything needed to build a BlameFile later through create. The short title is the file
 * path, plus "@" and the commit's display id when a start commit is set; the stored title is
 * passed on as the long title.
 */
package norterex;

final class BlameFileFactory implements Factory {
    final RequestInfo requestInfo;
    final CommitCache viewContext;
    final BlameHistory structure;
    final NodeId nodeId;
    final BlameContext contextProvider;
    final String title;

    BlameFileFactory(RequestInfo requestInfo, CommitCache viewContext, BlameHistory structure, NodeId nodeId, BlameContext contextProvider, String title) {
        this.requestInfo = requestInfo;
        this.viewContext = viewContext;
        this.structure = structure;
        this.nodeId = nodeId;
        this.contextProvider = contextProvider;
        this.title = title;
    }

    @Override
    public BlameFile create() {
        return new BlameFile(this.requestInfo, this.viewContext, this.structure, StatusMessages.forTitle(this.requestInfo.getFilePath().getPath() + (this.nodeId != null ? "@" + CommitIds.toDisplayString(this.nodeId) : "")), this.contextProvider, this.title);
    }
}
