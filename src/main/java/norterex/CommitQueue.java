package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.errors.LargeObjectException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;

/**
 * Queue of commit nodes ordered by ReverseCommitComparator, latest commit time first, plus a cache
 * of every node loaded so far. The candidate set is a subset of the queue: nodes that are neither
 * ready nor pruned.
 */
final class CommitQueue
{
  /** Commits ready for processing. */
  private final List queue;

  /** Set of queued nodes for state tracking. */
  private final Set queued;

  /** Table of loaded nodes. */
  private final Map nodes;

  /** The repository used for loading commits. */
  private final Repository repository;

  /** The revision walker for parsing commits. */
  private RevWalk revWalk;


  CommitQueue(Repository repository)
  {
    if (repository == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    queue = new ArrayList();
    queued = new HashSet();
    nodes = new HashMap();
    this.repository = repository;
  }


  /**
   * Adds a commit node to this queue.  The queue does not have to
   * be empty.
   *
   * @param node the queued commit node
   */
  public void enqueue(CommitNode2 node)
  {
  	// Each node may be queued only once; a second enqueue would put a duplicate into the ordered
  	// list.
  	Assert.isTrue(!(node.isQueued()));

    node.markQueued();
    // The comparator puts later commit times first, so dequeue always takes the latest queued
    // commit.
    CollectionUtil.insertSorted(queue, node, new ReverseCommitComparator(this), false);
    updateQueued(node);
  }


  /**
   * Removes the first queued commit node.
   *
   * @return a commit to be processed
   */
  public CommitNode2 dequeue()
  {
  	// Throws IndexOutOfBoundsException on an empty queue, so check isEmpty first.
  	CommitNode2 result = (CommitNode2)queue.remove(0);
    queued.remove(result);
    return result;
  }


  /**
   * Inquires whether no queued node is still a candidate for processing.
   *
   * @return true if there are no more candidate commits to process
   */
  public boolean isQueuedEmpty()
  {
    // This can be true while the queue still holds nodes, because ready and pruned nodes are not
    // counted as candidates.
    return queued.isEmpty();
  }


  /**
   * Inquires whether there are any commit nodes left in the queue.
   *
   * @return true if there are no more commit nodes that need processing
   */
  public boolean isEmpty()
  {
    return queue.isEmpty();
  }


  /**
   * Marks a commit node like defined by the given flags.  Updates
   * the internal queue of still-to-be-processed commits.
   *
   * @param node the queued commit node
   * @param uninteresting flag whether the commit is marked as uninteresting
   * @param seen flag whether the commit is marked as seen
   * @param interesting flag whether the commit is marked as interesting
   */
  public void markFlags(CommitNode2 node,
    boolean uninteresting, boolean seen, boolean interesting)
  {
    if (uninteresting)
      node.markUninteresting();

    if (seen)
      node.markSeen();

    if (interesting)
      node.markInteresting();

    // Changed flags can change whether the node is still a candidate.
    updateQueued(node);
  }


  /**
   * Retrieves a previously seen node, somewhere in the comparison
   * tree.  The queue is not checked for the presence of the given
   * node.  Uncached nodes will not be loaded from the Git repository.
   *
   * @param id the commit object ID
   * @return the loaded commit node, or null if not found
   */
  public CommitNode2 find(NodeId id)
  {
    return (CommitNode2)nodes.get(id);
  }


  /**
   * Loads a commit node from the Git repository if it is not already
   * cached.
   *
   * @param id the commit object ID
   * @return the loaded commit node
   *
   * @throws RepositoryException if the commit could not be read
   */
  public CommitNode2 loadNode(NodeId id)
  {
    try
    {
      // Cached nodes are never evicted, so each ID is parsed at most once.
      CommitNode2 result = (CommitNode2)nodes.get(id);
      if (result != null)
        return result;

      // Start a fresh walker once the current one holds many commits.
      if ((revWalk == null) || (nodes.size() % 1000 == 0))
        revWalk = new RevWalk(repository);

      // If parsing throws, nothing is cached and a later call tries again.
      RevCommit commit = revWalk.parseCommit(ObjectIds.toObjectId(id));
      result = new CommitNode2(id, commit);
      nodes.put(id, result);
      return result;
    }
    catch (LargeObjectException e)
    {
      throw RepositoryContext.toRuntime(e);
    }
    catch (IOException e)
    {
      throw new RepositoryException(e);
    }
  }


  private void updateQueued(CommitNode2 node)
  {
    // A node is a candidate only while it is in the queue, not ready and not pruned; in every
    // other case it is removed from the candidate set.
    if (queue.contains(node) && !(node.isReady()) && !isPruned(node))
      queued.add(node);
    else
      queued.remove(node);
  }


  /**
   * Pruned means interesting but neither uninteresting nor seen. Such nodes stay in the queue but
   * do not keep isQueuedEmpty false.
   */
  private boolean isPruned(CommitNode2 node)
  {
    return node.isInteresting() && !node.isUninteresting() && !node.isSeen();
  }
}
