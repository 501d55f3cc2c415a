/*
 * Holds line comments waiting to be placed, grouped by commit node, then by file path, then by
 * line number. buildCommentStore fills it with addComment, CommentRangeHandler drains matching
 * lines with takeComments while a patch is parsed, and getFiles, getKeys and getAllComments then
 * report whatever was never taken. Lookups with create false never add entries, while addComment
 * creates the node map and per-file list on first use.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class CommentIdIndex {
    /**
     * Maps NodeId to a map from FilePath to a CommentList keyed by line.
     */
    private final Map threadsByFile;

    CommentIdIndex() {
        this.threadsByFile = new HashMap();
    }

    /**
     * Returns the comments at one line and removes that line from the list, so each pending
     * comment is handed out at most once; an unknown node or file yields an empty set.
     */
    public Set takeComments(NodeId nodeId, FilePath filePath, int line) {
        CommentList lookupThreads = lookupThreads(nodeId, filePath, false);
        if (lookupThreads == null) {
            Set emptySet = Collections.emptySet();
            if (emptySet == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return emptySet;
        }
        Set set = lookupThreads.get(line);
        lookupThreads.removeAll(line);
        Set unmodifiableSet = Collections.unmodifiableSet(set);
        if (unmodifiableSet == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return unmodifiableSet;
    }

    public void addComment(NodeId nodeId, FilePath filePath, LineComment lineComment) {
        // Keys the comment by its own getLine() value.
        Assert.notNull(lookupThreads(nodeId, filePath, true)).put(Integer.valueOf(lineComment.getLine()), lineComment);
    }

    public Set getFiles() {
        return Collections.unmodifiableSet(threadsByFile.keySet());
    }

    public Set getKeys(NodeId nodeId) {
        Map lookupMap = lookupMap(nodeId, false);
        if (lookupMap == null) {
            return Collections.emptySet();
        }
        return lookupMap.keySet();
    }

    /**
     * Unions the comments of every remaining line into a new set; after takeComments has run, only
     * lines that were never taken contribute.
     */
    public Set getAllComments(NodeId nodeId, FilePath filePath) {
        CommentList lookupThreads = lookupThreads(nodeId, filePath, false);
        if (lookupThreads == null) {
            return Collections.emptySet();
        }
        HashSet hashSet = new HashSet();
        Iterator it = lookupThreads.keySet().iterator();
        while (it.hasNext()) {
            hashSet.addAll(lookupThreads.get(it.next()));
        }
        return hashSet;
    }

    private Map lookupMap(NodeId nodeId, boolean create) {
        Map map = (Map) threadsByFile.get(nodeId);
        if (map == null) {
            if (!create) {
                return null;
            }
            map = new HashMap();
            threadsByFile.put(nodeId, map);
        }
        return map;
    }

    /**
     * With create false a missing node or file gives null and nothing is stored; with create true
     * an empty map or list is inserted and returned.
     */
    private CommentList lookupThreads(NodeId nodeId, FilePath filePath, boolean create) {
        Map lookupMap = lookupMap(nodeId, create);
        if (lookupMap == null) {
            return null;
        }
        CommentList commentList = (CommentList) lookupMap.get(filePath);
        if (commentList == null) {
            if (!create) {
                return null;
            }
            commentList = CommentList.create();
            lookupMap.put(filePath, commentList);
        }
        return commentList;
    }
}
