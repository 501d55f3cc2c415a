package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What is pushed from a repository: the commit up to which its changes go out.
 */
public final class PushRefs {

    @NotNull
    private final NodeId revision;

    public PushRefs(@NotNull NodeId revision) {
        this.revision = revision;
    }

    @NotNull
    public NodeId getRevision() {
        return revision;
    }
}
