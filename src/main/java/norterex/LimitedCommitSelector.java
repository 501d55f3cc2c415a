/*
 * Commit selector that hands each walk to a CommitWalker, together with the simplified and reduced
 * flags given at creation.
 */
package norterex;

import java.util.Set;

final class LimitedCommitSelector extends CommitSelector
{
  final boolean simplified;
  final boolean reduced;


  LimitedCommitSelector(Set refs, boolean simplified, boolean reduced)
  {
    super(refs);
    this.simplified = simplified;
    this.reduced = reduced;
  }


  protected boolean walk(Set refs, int limit, RepositoryContext context, ReferenceSource refSource,
    CommitHandler handler, ProgressMonitor3 monitor, CancelFlag cancel)
  {
    if (context == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));

    if (refSource == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));

    if (handler == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));

    // One array, starting at the limit, is shared by the ForwardingVisitor and the
    // CounterLimitHandler, so both read the same remaining budget.
    int[] remaining = new int[] { limit };
    CommitWalker walker = new CommitWalker(context, refSource);
    walker.walk(refs, simplified, reduced, new ForwardingVisitor(this, handler, context, remaining),
      new CounterLimitHandler(this, remaining, monitor), cancel);

    // A counter at zero or above reports a complete walk to select.
    return remaining[0] >= 0;
  }
}
