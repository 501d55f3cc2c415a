package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit's node as {@link BlameComputer} built it, with the root that holds it.
 */
final class NodeRef {

    @NotNull
    final BlameRoot root;
    @NotNull
    final BlameRevision node;

    NodeRef(@NotNull BlameRoot root, @NotNull BlameRevision node) {
        this.root = root;
        this.node = node;
    }

    @Override
    public String toString() {
        return node + "@" + root;
    }
}
