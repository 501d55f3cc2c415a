package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A row of the commit list that stands for a commit: its colours come from the list's {@link RowPainter}.
 */
public interface CommitNode extends ListNode {

    /** The commit; null for a row that stands for none (an uncommitted merge). */
    @Nullable
    NodeId getCommitId();

    /** The ref a plug-in put at the commit (a fetched pull request's); null if there is none. */
    @Nullable
    Ref getRef();
}
