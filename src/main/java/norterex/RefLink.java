package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref of a Git repository with the commit it points to (as a {@link Ref} too): the refs a Git log reads, a fetched
 * pull request's ({@link PullRequestRef}).
 */
public class RefLink implements Ref {

    @NotNull
    private final RefName name;
    @NotNull
    private final NodeId nodeId;

    public RefLink(@NotNull RefName name, @NotNull NodeId nodeId) {
        this.name = name;
        this.nodeId = nodeId;
    }

    @NotNull
    public RefName getName() {
        return name;
    }

    @NotNull
    public NodeId getNodeId() {
        return nodeId;
    }

    @NotNull
    @Override
    public RefName getRefName() {
        return name;
    }

    @NotNull
    @Override
    public NodeId getCommitId() {
        return nodeId;
    }

    @Override
    public String toString() {
        return name + " " + nodeId;
    }
}
