package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;

/**
 * Describes the state of a local Git repository.
 */
public class RepositoryStatus
{
  /**
   * Null for bare repositories, in which case every query reports no changes or entries.
   */
  private final StatusScanner statusTree;
  private final RepoPath repoPath;
  private final CaseResolver pathFilter;


  public static RepositoryStatus create(StatusContext statusContext, CancelCheck cancelCheck)
  {
    if (statusContext == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    if (cancelCheck == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

    return new RepositoryStatus(statusContext, cancelCheck);
  }


  /**
   * Only index entries are scanned here, not the work tree; I/O failures become
   * RepositoryException.
   */
  public static Map computeStatus(ReviewSnapshot source)
  {
    try
    {
      RepositoryContext repoContext = source.getContext();
      Repository repository = repoContext.getRepository();
      return StatusScanner.scanIndexEntries(repository, source.getReferenceSource());
    }
    catch (IOException e)
    {
      throw new RepositoryException(e);
    }
  }


  /**
   * Creates a repository status.  No status is scanned for bare
   * repositories.
   *
   * @param cancelCheck the check which task has to do to know if it should be cancelled
   * @throws RepositoryException if the local Git repository could not be accessed
   */
  private RepositoryStatus(StatusContext statusContext, CancelCheck cancelCheck)
  {
    if (statusContext == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    if (cancelCheck == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

    RepositoryContext repoContext = statusContext.getRepository();
    repoPath = new RepoPath(repoContext.getDirectory());
    pathFilter = CaseResolver.create(repoPath.getPath());

    try
    {
      Repository repository = repoContext.getRepository();
      if (!repository.isBare())
      {
        // The filter includes the whole tree from the root. A work tree repository must supply an
        // index.
        statusTree = StatusScanner.create(new ChangeFilter(
          Collections.singleton(new FilterRule(FilePath.ROOT, FilterMode.INCLUDE)), pathFilter),
          Assert.notNull(statusContext.getIndex()), repository,
            new SettingsSource(statusContext.getInfo().getSettings()),
            statusContext.getStatusCache(), cancelCheck, pathFilter, true);
      }
      else
        statusTree = null;
    }
    catch (IOException e)
    {
      throw new RepositoryException(e);
    }
  }


  /**
   * Inquires whether there are any changes in this repository, at least
   * one entry whose index status is not unchanged.
   *
   * @return true if this repository is dirty, false otherwise
   */
  public boolean hasChanges()
  {
    if (statusTree == null)
      return false;

    // A changed path counts only if it has an entry whose index status is not UNCHANGED.
    Collection changes = statusTree.getChangedPaths();
    for (Iterator i = changes.iterator(); i.hasNext();)
    {
      FilePath changedPath = (FilePath)i.next();
      StatusEntry2 entry = buildEntry(changedPath, statusTree, pathFilter);
      if (entry != null)
      {
        FileStatus fileType = entry.getIndexStatus().getType();
        if (fileType != FileStatus.UNCHANGED)
          return true;
      }
    }

    return false;
  }


  /**
   * Generates an ordered list with all changed entries.
   *
   * @return ordered collection of changed entries
   */
  public Collection getEntries()
  {
    if (statusTree == null)
      return Collections.emptyList();

    List result = new ArrayList();
    Collection changedPaths = statusTree.getChangedPaths();
    // The order follows the scanner's changed paths.
    for (Iterator i = changedPaths.iterator(); i.hasNext();)
      result.add(buildEntry((FilePath)i.next(), statusTree, pathFilter));

    return result;
  }


  /**
   * Generates a map with all changed entries.
   *
   * @return map with all changed entries
   */
  public Map getEntryMap()
  {
    if (statusTree == null)
      return Collections.emptyMap();

    Map result = new HashMap();
    Collection paths = statusTree.getChangedPaths();
    for (Iterator i = paths.iterator(); i.hasNext();)
    {
      StatusEntry2 entry = Assert.notNull(buildEntry((FilePath)i.next(), statusTree, pathFilter));
      // Keyed by the entry's own path, which comes from the node, not from the path that was
      // looked up.
      result.put(entry.getPath(), entry);
    }

    return result;
  }


  /**
   * Retrieves the status of the given path in this repository.
   *
   * @param path the path to inspect
   * @return status of the file, or null if the file cannot be found in the tree or index
   */
  public StatusEntry2 getEntry(FilePath path)
  {
    if (statusTree == null)
      return null;

    return buildEntry(path, statusTree, pathFilter);
  }


  private static StatusEntry2 buildEntry(FilePath path, StatusScanner statusTree, CaseResolver pathFilter)
  {
    StatusNode node = statusTree.getEntry(path);
    if (node == null)
      return null;

    // Every node has an index version, a work tree version or both.
    Assert.isTrue((node.getIndexId() != null) || (node.getWorkTreeId() != null));

    FileStatus fileStatus = Assert.notNull(StatusScanner.getFileStatus(node));
    // The work tree version is preferred; the index version is used only when no work tree version
    // exists.
    FileMode mode = (node.getWorkTreeId() != null) ? node.getWorkTreeMode() : node.getIndexMode();
    ObjectId objectId = (node.getWorkTreeId() != null) ? node.getWorkTreeId() : node.getIndexId();
    StatusEntry entry = new StatusEntry(fileStatus, objectId, mode, StatusScanner.getEntryType(node),
      node.isStaged(), node.isDirty(), node.getState());

    FilePath nodePath = node.getPath();
    FilePath oldPath = node.getOldPath();
    // Moved only when the old path and the requested path resolve to the same path through the
    // case resolver.
    boolean moved = (oldPath != null) && Equality.equal(pathFilter.resolve(oldPath), pathFilter.resolve(path));
    return new StatusEntry2(nodePath, entry, moved);
  }
}
