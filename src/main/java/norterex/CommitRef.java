package norterex;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A commit together with a path in it (the root: the whole commit); the start of a walk, a blame or a file's content.
 */
public final class CommitRef {

    /** What the node id names. */
    public enum Kind {
        /** A changeset: the path is looked up in its manifest. */
        CHANGESET;

        public boolean hasRevision() {
            return this == CHANGESET;
        }
    }

    @NotNull
    private final NodeId commit;
    @NotNull
    private final FilePath path;

    public CommitRef(@NotNull NodeId commit) {
        this(commit, FilePath.ROOT);
    }

    public CommitRef(@NotNull NodeId commit, @NotNull FilePath path) {
        this.commit = commit;
        this.path = path;
    }

    /** One ref per commit, each with the path. */
    @NotNull
    public static Set<CommitRef> fromCommits(@NotNull Set<NodeId> commits, @NotNull FilePath path) {
        Set<CommitRef> refs = new HashSet<>();
        for (NodeId commit : commits) {
            refs.add(new CommitRef(commit, path));
        }
        return refs;
    }

    /** The refs' commits (a new, modifiable set). */
    @NotNull
    public static Set<NodeId> toCommits(@NotNull Set<CommitRef> refs) {
        Set<NodeId> commits = new HashSet<>();
        for (CommitRef ref : refs) {
            commits.add(ref.commit);
        }
        return commits;
    }

    @NotNull
    public NodeId getCommit() {
        return commit;
    }

    @NotNull
    public NodeId getNodeId() {
        return commit;
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }

    @NotNull
    public Kind getKind() {
        return Kind.CHANGESET;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CommitRef && ((CommitRef) o).commit.equals(commit) && ((CommitRef) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(commit, path);
    }

    @Override
    public String toString() {
        return commit + (path.isRoot() ? "" : ":" + path);
    }
}
