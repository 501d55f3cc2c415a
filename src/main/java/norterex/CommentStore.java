/*
 * Collects the comment items to display, keyed by commit node and then file path, keeping each
 * file's list in CommentOrderComparator order by re-sorting the whole list on every addComment.
 * buildCommentStore and CommentRangeHandler add to it; readers get copies through getComments.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CommentStore {
    private final Map commentsByFile = new HashMap();

    CommentStore() {
    }

    public Set getFiles() {
        return Collections.unmodifiableSet(commentsByFile.keySet());
    }

    /**
     * Returns the file paths recorded for the node, or an empty set for an unknown node.
     */
    public Set getLineKeys(NodeId nodeId) {
        Map lookupMap = lookupMap(nodeId, false);
        if (lookupMap == null) {
            return Collections.emptySet();
        }
        return lookupMap.keySet();
    }

    /**
     * Returns a new ArrayList, so callers may change it without affecting the store; an unknown
     * node or file yields an empty list.
     */
    public List getComments(NodeId nodeId, FilePath filePath) {
        List lookupList = lookupList(nodeId, filePath, false);
        if (lookupList == null) {
            List emptyList = Collections.emptyList();
            if (emptyList == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return emptyList;
        }
        ArrayList arrayList = new ArrayList(lookupList);
        if (arrayList == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return arrayList;
    }

    public void addComment(NodeId nodeId, FilePath filePath, CommentItem commentItem) {
        List list = Assert.notNull(lookupList(nodeId, filePath, true));
        list.add(commentItem);
        Collections.sort(list, new CommentOrderComparator(this));
    }

    private Map lookupMap(NodeId nodeId, boolean create) {
        Map map = (Map) commentsByFile.get(nodeId);
        if (map == null) {
            if (!create) {
                return null;
            }
            map = new HashMap();
            commentsByFile.put(nodeId, map);
        }
        return map;
    }

    /**
     * With create false a missing node or file gives null and nothing is stored; with create true
     * empty containers are inserted on first use.
     */
    private List lookupList(NodeId nodeId, FilePath filePath, boolean create) {
        Map lookupMap = lookupMap(nodeId, create);
        if (lookupMap == null) {
            return null;
        }
        List list = (List) lookupMap.get(filePath);
        if (list == null) {
            if (!create) {
                return null;
            }
            list = new ArrayList();
            lookupMap.put(filePath, list);
        }
        return list;
    }
}
