package norterex;

public interface ChangesNode extends TreeItem, StatusHolder {
    FileStatusKind getNodes();
    NodeOrigin getSource();
}
