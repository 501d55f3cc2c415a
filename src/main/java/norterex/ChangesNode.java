package norterex;

public interface ChangesNode extends TreeItem, StatusHolder {
    FileStatusKind getNodes();
    NodeOrigin getSource();

    /** The request the entry shows, whose repository may be stuck in an operation. */
    StateSource getStateSource();
}
