package norterex;

/**
 * A row of the commit list that stands for a commit: its colours come from the list's {@link RowPainter}.
 */
public interface CommitNode extends ListNode {
}
