package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Walks the commit graph and applies a filter to all commit nodes.
 * Multiple walks with different root commits are integrated to get
 * a commit graph with consistent ordering.
 */
public abstract class CommitSelector
{
  /** Table of outgoing references, for tracking commit dependencies. */
  private final CommentList outgoing;

  /** Table of incoming references, for tracking commit dependencies. */
  private final CommentList incoming;

  /** Table of file paths still to be processed, per commit. */
  private final CommentList pending;

  /** All file paths of the initial refs. */
  private final Set refNames;

  /**
   * The active commits, which are not yet selected (but might be selected
   * in later walks).
   */
  private final Set activeCommits;

  /** Flag whether the ref names list includes the file root. */
  private final boolean allRefs;

  /** Time of the oldest commit from the last walk. */
  private long oldestTime;

  /**
   * Creates a commit selector for unlimited walks.
   *
   * @param refs the commits to update
   * @return a commit selector
   */
  public static CommitSelector create(Set refs)
  {
    if (refs == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    // An unlimited walk tracks only the file root for every commit.
    return new SimpleCommitSelector(CommitRef.fromCommits(refs, FilePath.ROOT));
  }


  /**
   * Creates a commit selector for limited walks.
   *
   * @param refs the commits to update
   * @param simplified flag passed on to the commit walker
   * @param reduced flag passed on to the commit walker
   * @return a commit selector
   */
  public static CommitSelector createLimited(Set refs, boolean simplified, boolean reduced)
  {
    if (refs == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    return new LimitedCommitSelector(refs, simplified, reduced);
  }


  /**
   * Creates a commit selector for the given commits.  See {@link #select}
   * for a description of the selected commits.
   *
   * @param refs the commits to update
   */
  protected CommitSelector(Set refs)
  {
    if (refs == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    outgoing = CommentList.create();
    incoming = CommentList.create();
    pending = CommentList.create();
    // Starts at the maximum, so the first dated commit always counts as the oldest.
    oldestTime = Long.MAX_VALUE;

    // The ref commits are the first walk's starting points.
    activeCommits = CommitRef.toCommits(refs);
    refNames = new HashSet();

    for (Iterator i = refs.iterator(); i.hasNext();)
    {
      CommitRef ref = (CommitRef)i.next();
      FilePath path = ref.getPath();
      refNames.add(path);
      pending.put(ref.getCommit(), path);
    }
    allRefs = refNames.contains(FilePath.ROOT);
    // The file root cannot be combined with other paths: either the whole tree is tracked or only
    // explicit paths.
    Assert.isTrue(!allRefs || (refNames.size() == 1));
  }


  /**
   * Registers a commit with its parents.
   *
   * @param node the commit node to be registered
   * @param parents the parents of the commit node
   * @param path optional file name to render, or null to use the already
   *   registered file names
   * @param date the commit date
   * @return true if an older commit is registered
   */
  protected final boolean registerCommit(NodeId node, List parents, FilePath path, Date date)
  {
    if (node == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    if (parents == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

    // True only when the date is strictly earlier than every earlier one. A null date never counts
    // and leaves oldestTime unchanged.
    boolean oldest = false;
    if (date != null)
    {
      long time = date.getTime();
      oldest = time < oldestTime;
      oldestTime = Math.min(time, oldestTime);
    }

    // Add the commit node to all adjacent hash sets.
    for (Iterator i = parents.iterator(); i.hasNext();)
    {
      NodeId parent = (NodeId)i.next();
      outgoing.put(node, parent);
      incoming.put(parent, node);
    }

    // Collects the pending paths inherited from this commit's children.
    List aux = new ArrayList();

    // Process all incoming references: unlink each child from this
    // commit and collect its pending file paths.
    for (Iterator i = (new ArrayList(incoming.get(node))).iterator(); i.hasNext();)
    {
      // A child stops being active once all of its parents have been registered.
      NodeId child = (NodeId)i.next();
      outgoing.remove(child, node);
      if (outgoing.get(child).isEmpty())
        activeCommits.remove(child);

      incoming.remove(node, child);

      // Pending files of the child are handed on to this commit.
      aux.addAll(pending.get(child));
      // A child keeps its pending paths until every parent is registered, so each parent inherits
      // them.
      if (outgoing.get(child).isEmpty())
        pending.removeAll(child);
    }

    // Commits without parents are no longer active.
    if (parents.size() == 0)
      activeCommits.remove(node);
    else

    // Commits which are not children in this walk become active
    // commit sources.
    if (incoming.get(node).isEmpty())
      activeCommits.add(node);

    // Re-populate the new commit info with a file set for that
    // it can be selected.  Remaining files from its children are
    // transferred as well.
    if (path != null)
      pending.put(node, path);
    else
      pending.putAll(node, aux);

    // Without its own or inherited paths the commit gets all ref paths, so every registered commit
    // has a non-empty pending set, as select asserts.
    if (pending.get(node).isEmpty())
      pending.putAll(node, refNames);

    return oldest;
  }


  /**
   * Walks through the commits, and feeds them into the handler.  Walks
   * are repeated until a walk completes.
   *
   * @param repoProvider the repository
   * @param handler the commit handler
   * @param monitor the monitor for progress reporting
   * @param cancel the object for checking cancellation
   */
  public final void select(RepoProvider repoProvider,
    CommitHandler handler, ProgressMonitor3 monitor, CancelFlag cancel)
  {
    if (repoProvider == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    if (handler == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

    if (cancel == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));

    // Each pass restarts from the commits that are still active. The loop ends only when a walk
    // completes and the handler has not set done.
    while (true)
    {
      Set requests = new HashSet();
      for (Iterator i = activeCommits.iterator(); i.hasNext();)
      {
        NodeId commit = (NodeId)i.next();
        Set files = pending.get(commit);
        Assert.isTrue(files.size() > 0);
        for (Iterator j = files.iterator(); j.hasNext();)
        {
          FilePath file = (FilePath)j.next();
          CommitRef ref = new CommitRef(commit, file);
          requests.add(ref);
        }
      }

      // The repository is released in the finally block even when the walk throws.
      PullRequestNumber pullRequestNumber = (PullRequestNumber)repoProvider.acquire();
      RepositoryContext repoContext = (RepositoryContext)pullRequestNumber.getFirst();
      try
      {
        boolean[] done = new boolean[] { false };
        // When the file root is tracked, each walk stops after about 1000 newly oldest commits;
        // the next pass resumes from the active commits.
        int limit = allRefs ? 1000 : Integer.MAX_VALUE;
        boolean all = walk(requests, limit, repoContext, (ReferenceSource)pullRequestNumber.getSecond(),
          new ChangeTrackingVisitor(this, handler, done), monitor, cancel);

        if (all && !done[0])
          return;
      }
      finally
      {
        repoProvider.release(repoContext);
      }
    }
  }


  /**
   * Initiates the walk by calling the subclass implementation.
   *
   * @param refs the root commits
   * @param limit the maximum number of commits to be returned
   * @param context the repository context
   * @param refSource the ref source
   * @param handler the commit handler
   * @param monitor the progress monitor
   * @param cancel the object for checking cancellation
   * @return true if all commits have been walked, false otherwise
   */
  protected abstract boolean walk(Set refs, int limit, RepositoryContext context,
    ReferenceSource refSource, CommitHandler handler, ProgressMonitor3 monitor, CancelFlag cancel);
}
