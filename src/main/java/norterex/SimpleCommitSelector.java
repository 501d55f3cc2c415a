/*
 * Walks the root commits in one CommitWalker pass; a CountingVisitor registers each commit with
 * this selector before the handler sees it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Commit selector which walks all given root commits for the file root.
 */
final class SimpleCommitSelector extends CommitSelector
{
  SimpleCommitSelector(Set refs)
  {
    super(refs);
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

    CommitWalker commitWalker = new CommitWalker(context, refSource);

    List roots = new ArrayList();
    for (Iterator i = refs.iterator(); i.hasNext();)
    {
      CommitRef ref = (CommitRef)i.next();
      // The path is only checked, then dropped, because the walker gets bare commit ids.
      Assert.isTrue(ref.getPath().isEmpty());
      roots.add(ref.getCommit());
    }

    // A one-element array, so the visitor can decrement a count that this method reads back
    // afterward.
    int[] remaining = new int[] { limit };
    commitWalker.walk(roots, false,
        new CountingVisitor(this, remaining, handler, context), monitor, cancel);

    // A negative count means the visitor stopped after going past the limit, and select then walks
    // again from the commits still active.
    return remaining[0] >= 0;
  }
}
