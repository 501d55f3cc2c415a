package norterex;

import java.util.Map;

public interface ChangesNode extends TreeItem, StatusHolder {
    FileStatusKind getNodes();
    NodeOrigin getSource();

    /** The request the entry shows, whose repository may be stuck in an operation. */
    StateSource getStateSource();

    FilePath getPath();

    /** The changed paths at or below the entry, each with its change. */
    Map<FilePath, StatusType> getStatusMap();
}
