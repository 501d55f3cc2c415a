package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref a Git log shows: a branch, tag or remote-tracking branch (or a plug-in's) and the commit it points at.
 */
public interface Ref {

    @NotNull
    RefName getRefName();

    @NotNull
    NodeId getCommitId();
}
