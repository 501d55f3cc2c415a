/*
 * Builds and holds a tree of changed items. The root has no value, value nodes stand for the
 * groups and leaves of a ChangeTree, and file-path nodes sit below leaves. Each node keeps its
 * children in a sorted list: value children in value order and file children in name order, so
 * findChild can binary-search by name. Leaf nodes also carry info, details and a read-only sorted
 * entry list. findNode walks down the tree and resolveCommit walks up it, through the parent links
 * that insertChild, detach and clear maintain.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class TreeNode2 {

    /**
     * The assertions in addChild and addFileChild keep value children and file children from being
     * mixed in one node.
     */
    private final List children;
    /**
     * Null for the root and for file-path nodes.
     */
    final TreeItem value;
    /**
     * FilePath.ROOT for leaf-value nodes and the given path for file nodes. It is null for the
     * root and for group nodes.
     */
    final FilePath fileNode;

    private NodeDetails details;
    /**
     * Held as null rather than an empty list; getSortedEntries turns null into an empty list.
     */
    private List sortedEntries;

    private NodeInfo info;

    /**
     * Null for the root, and for any node after detach or clear.
     */
    private TreeNode2 parent;

    /**
     * Leaves returned by getLeaves(null) become direct children of the root. Each non-null group
     * becomes a root child holding the leaves getLeaves returns for it.
     */
    public static TreeNode2 fromTree(@NotNull final ChangeTree tree) {
        final TreeNode2 root = new TreeNode2();

        for (final LeafItem file : (Set<LeafItem>) tree.getLeaves(null)) {
            root.addChild(file);
        }

        for (final GroupItem dir : (Set<GroupItem>) tree.getGroups()) {
            if (dir == null) {
                continue;
            }

            final TreeNode2 dirNode = root.addChild(dir);

            for (final LeafItem file : (Set<LeafItem>) tree.getLeaves(dir)) {
                dirNode.addChild(file);
            }
        }

        return root;
    }

    private TreeNode2() {
        children = new ArrayList();
        value = null;
        fileNode = null;
    }

    private TreeNode2(@NotNull final TreeItem value) {
        children = new ArrayList();
        this.value = value;
        // Leaf nodes get FilePath.ROOT so that addFileChild accepts them; group nodes get no file
        // node, so only addChild works on them.
        fileNode = (value instanceof LeafItem) ? FilePath.ROOT : null;
    }

    private TreeNode2(@NotNull final FilePath fileNode) {
        children = new ArrayList();
        this.fileNode = fileNode;
        value = null;
    }

    @Override
    public String toString() {
        if (value != null) {
            return value.toString();
        }

        if (fileNode != null) {
            return fileNode.getPath();
        }

        return super.toString();
    }

    /**
     * Value names are trimmed, file nodes use their path name, and the root gives an empty string.
     */
    public String getName() {
        if (value != null) {
            return value.getName().trim();
        }

        if (fileNode != null) {
            return fileNode.getName();
        }

        return "";
    }

    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

    public FilePath getFileNode() {
        return fileNode;
    }

    public TreeItem getValue() {
        return value;
    }

    public LeafItem getCommitValue() {
        return ((value instanceof LeafItem)) ? (LeafItem) value : null;
    }

    public GroupItem getKeyValue() {
        return ((value instanceof GroupItem)) ? (GroupItem) value : null;
    }

    /**
     * Joins the value text, the details key and the file name with NUL characters, skipping
     * missing parts and an empty file name. For example, a value "a", a key "k" and a file "f"
     * give a, NUL, k, NUL, f.
     */
    public String getPath() {
        final StringBuilder result = new StringBuilder();

        if (value != null) {
            result.append(value.toString());
            if (details != null) {
                result.append('\0');
                result.append(details.getItem().getKey());
            }
        }

        if (fileNode != null) {
            final String fileNodePath = fileNode.getName();
            if (fileNodePath.length() > 0) {
                if (result.length() > 0) {
                    result.append('\0');
                }
                result.append(fileNodePath);
            }
        }

        return result.toString();
    }

    /**
     * Allowed only on nodes without a file node, that is the root or a group node. The child is
     * inserted in value order.
     */
    @NotNull
    public TreeNode2 addChild(@NotNull final TreeItem value) {
        Asserts.check(fileNode == null);

        final TreeNode2 child = new TreeNode2(value);
        attachTo(child);

        return child;
    }

    /**
     * Allowed only on nodes with a file node, that is leaf or file nodes. It keeps the name order
     * that findChild relies on.
     */
    public TreeNode2 addFileChild(@NotNull final FilePath fileNode) {
        Asserts.check(this.fileNode != null);

        final TreeNode2 child = new TreeNode2(fileNode);
        insertChild(child, NODE_COMPARATOR);

        return child;
    }

    /**
     * Needs a parent: calling it on the root or on a node that is already detached throws
     * NullPointerException. The list removal matches by identity, because equals is not
     * overridden.
     */
    public void detach() {
        parent.children.remove(this);
        parent = null;
    }

    /**
     * Always re-inserts through attachTo, which uses value ordering rather than the name ordering
     * of addFileChild.
     */
    public void moveTo(@NotNull final TreeNode2 parent) {
        detach();
        parent.attachTo(this);
    }

    public NodeInfo getInfo() {
        return info;
    }

    @NotNull
    public NodeInfo requireInfo() {
        return info;
    }

    /**
     * Only a leaf-value node without children may hold info.
     */
    public void setInfo(@NotNull final NodeInfo info) {
        Asserts.check(value instanceof LeafItem);
        Asserts.check(children.isEmpty());
        this.info = info;
    }

    /**
     * Resets a leaf node by dropping its info, details and entries. Every child is unlinked so
     * that none keeps its parent.
     */
    public void clear() {
        Asserts.check(value instanceof LeafItem);
        info = null;
        details = null;

        for (final Iterator it = children.iterator(); it.hasNext(); ) {
            final TreeNode2 child = (TreeNode2) it.next();
            child.parent = null;
        }
        children.clear();

        sortedEntries = null;
    }

    public NodeDetails getDetails() {
        return details;
    }

    public void setDetails(@NotNull final NodeDetails details) {
        this.details = details;
    }

    public List getSortedEntries() {
        return sortedEntries == null ? Collections.emptyList() : sortedEntries;
    }

    /**
     * Copies the entries and sorts them by item name, and the stored list is read-only. An empty
     * collection is stored as null.
     */
    public void setEntries(@NotNull final Collection entries) {
        if (entries.isEmpty()) {
            sortedEntries = null;
        } else {
            sortedEntries = new ArrayList(entries);
            Collections.sort(sortedEntries, ENTRY_COMPARATOR);

            sortedEntries = Collections.unmodifiableList(sortedEntries);
        }
    }

    /**
     * Iterates backwards because detach removes from this same list, and counting down keeps the
     * indices still to visit valid. Membership is tested on the child nodes themselves.
     */
    public void retainChildren(@NotNull final Set ids) {
        for (int i = children.size(); i-- > 0; ) {
            final TreeNode2 child = (TreeNode2) children.get(i);
            if (!ids.contains(child)) {
                child.detach();
            }
        }
    }

    /**
     * A binary search by name, valid because file children are inserted through NODE_COMPARATOR
     * with the same name function and comparator. It returns null when the name is absent.
     */
    public TreeNode2 findChild(@NotNull final String name) {
        Asserts.check(fileNode != null);

        final int index = CollectionUtil.binarySearch(
                children,
                name,
                NAME_COMPARATOR,
                NAME_FUNCTION
        );

        return index >= 0 ? (TreeNode2) children.get(index) : null;
    }

    /**
     * Climbs to the nearest node that has a value. The assertion is repeated at every level, so
     * each node on the way needs details.
     */
    @NotNull
    public TreeNode2 resolveCommit() {
        Asserts.check(details != null);
        if (value != null) {
            return this;
        }

        return parent.resolveCommit();
    }

    /**
     * A depth-first search: this node's entries first, then each child in order. The first hit
     * wins, and null means no node holds the entry.
     */
    public TreeNode2 findNode(@NotNull final TreeEntry entry) {
        if (sortedEntries != null) {
            if (sortedEntries.contains(entry)) {
                return this;
            }
        }

        for (final TreeNode2 child : (List<TreeNode2>) children) {
            final TreeNode2 childResult = child.findNode(entry);
            if (childResult != null) {
                return childResult;
            }
        }

        return null;
    }

    private void attachTo(@NotNull final TreeNode2 child) {
        insertChild(child, new NodeValueComparator(this));
    }

    // Inserts the child at its sorted position according to the comparator.
    private void insertChild(@NotNull final TreeNode2 child, @NotNull final Comparator comparator) {
        // A node can have only one parent, so it must be detached before it is inserted elsewhere.
        Asserts.check(child.parent == null);
        child.parent = this;

        int insertionPoint = Collections.binarySearch(
                children,
                child,
                comparator
        );
        // binarySearch returns minus the insertion point minus one when there is no equal element,
        // so -3 becomes index 2. When an equal element exists, the new child goes just before it.
        if (insertionPoint < 0) {
            insertionPoint = -1 - insertionPoint;
        }
        children.add(insertionPoint, child);
    }

    /**
     * Package-visible so that the comparator and key-function classes share the same name
     * ordering.
     */
    static final Comparator NAME_COMPARATOR = new StringNameComparator();
    static final KeyFunction NAME_FUNCTION = new NodeNameFunction();

    private static final Comparator NODE_COMPARATOR = new NodeNameComparator();
    private static final Comparator ENTRY_COMPARATOR = new EntryNameComparator();
}
