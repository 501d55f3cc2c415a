package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The revision chosen in a revision panel.
 */
public interface RevisionSelection {

    @NotNull
    NodeId getCommitId();
}
