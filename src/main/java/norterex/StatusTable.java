/*
 * Builds a table of statuses for submodule paths, each a PullRequestNumber pairing a FileStatus
 * with a SubmoduleState, keyed through the CaseResolver. build fills it from two optional sources:
 * the scanner's submodule entries, whose status is computed from the file system and values loaded
 * from the ignore list, and a SubmoduleIndex whose states are translated directly. The index runs
 * second, so it replaces any path both report. Afterwards the table is only read, by path lookup
 * or by listing the paths below a directory.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class StatusTable {
  private final static Logger2 LOG = LogRegistry.getLogger( "norterex.status" );

  /**
   * Each path maps to itself; getChildPaths builds its results from the stored value's text rather
   * than the key.
   */
  private final PathMap< FilePath > nodes;
  /**
   * Gets an entry whenever nodes does, since build always puts both together.
   */
  private final PathMap< PullRequestNumber > results;
  private final CaseResolver context;

  public static StatusTable build( @NotNull IgnoreRules ignoreRules,
                                   StatusScanner scanner,
                                   SubmoduleIndex subModuleStatusMap,
                                   @NotNull ExecutorConfig root,
                                   @NotNull CaseResolver context
  ) {
    RepoPath rootPath = new RepoPath( ignoreRules.getRoot() );
    PathMap< FilePath > nodes = new PathMap<>( context );
    PathMap< PullRequestNumber > results = new PathMap<>( context );
    if( scanner != null ) {
      ExtraPathSet extraPaths = new ExtraPathSet( context );
      IgnoreList ignoreList;
      try {
        // A load failure is logged and treated as an empty list, so no path gets an old value or
        // counts as extra.
        ignoreList = IgnoreList.load( ignoreRules, null );
      } catch( RepositoryException e ) {
        LOG.error( e );
        ignoreList = IgnoreList.empty();
      }
      // With duplicate paths the last entry's value wins.
      Map< FilePath, String > oldResults = new HashMap<>();
      for( IgnoreEntry ignoreEntry : ignoreList.getEntries() ) {
        oldResults.put( ignoreEntry.getPath(), ignoreEntry.getValue() );
        if (ignoreEntry.isExtra()) {
          extraPaths.add(ignoreEntry.getPath());
        }
      }

      for( SubmoduleRef submodule : scanner.getSubmoduleStates() ) {
        FilePath path = submodule.getPath();
        nodes.put( path, path );
        results.put( path, computeStatus( path, scanner, rootPath,
          extraPaths,
          oldResults.get( path ), root ) );
      }
    }
    if( subModuleStatusMap != null ) {
      Set< FilePath > submodules = subModuleStatusMap.getPaths();
      for( FilePath submodule : submodules ) {
        nodes.put( submodule, submodule );
        results.put( submodule, computeSubmoduleStatus( submodule, subModuleStatusMap ) );
      }
    }
    return new StatusTable( nodes, results, context );
  }

  private StatusTable( PathMap< FilePath > nodes, PathMap< PullRequestNumber > results, CaseResolver context ) {
    this.nodes = nodes;
    this.results = results;
    this.context = context;
  }

  public PullRequestNumber getStatus( @NotNull FilePath path ) {
    return results.get( path );
  }

  /**
   * Empty table gives an empty set. Otherwise a node counts when relativeTo gives a non-null,
   * non-empty path, which leaves out the path itself, and the check has no depth limit. Each
   * result joins the caller's path as passed with the node's own text after the resolved prefix,
   * normalized.
   */
  @NotNull
  public Set< FilePath > getChildPaths( @NotNull FilePath path ) {
    if( results.isEmpty() ) {
      return Collections.emptySet();
    } else {
      FilePath filePath = context.resolve( path );
      Set< FilePath > result = new HashSet<>();
      for( FilePath node : nodes.keySet() ) {
        FilePath relPath = node.relativeTo( filePath );
        if( relPath != null && !relPath.isEmpty() ) {
          result.add( FilePath.join( path, Assert.notNull(
            FilePath.of( Assert.notNull( nodes.get( node ) ).getPath().substring( filePath.getPath().length() ) )
              .normalize() ) ) );
        }
      }
      return result;
    }
  }

  /**
   * True only for paths build gave a status.
   */
  public boolean containsKey( @NotNull FilePath filePath ) {
    return results.containsKey( filePath );
  }

  /**
   * An old value of "all" makes a scanned path UNCHANGED and skips the comparison; no scanner node
   * leaves the status null. Kind: non-directory is FILE; a directory without a repository is
   * NOT_INITIALIZED, or NO_HEAD when listed as extra; with a repository, a non-null comparison
   * gives SWITCHED, else OK. So a directory with a repository and value "all" ends as (UNCHANGED,
   * OK).
   */
  @NotNull
  private static PullRequestNumber computeStatus( @NotNull FilePath path,
                                                  @NotNull StatusScanner scanner,
                                                  @NotNull RepoPath rootPath,
                                                  @NotNull ExtraPathSet extraPaths,
                                                  String oldState,
                                                  @NotNull ExecutorConfig expectedRoot ) {
    File file = rootPath.resolve( path );
    FileEntry info = FileEntry.create( file, path, expectedRoot );

    StatusNode node = scanner.getEntry( path );
    boolean statusAll = "all".equals( oldState );
    FileStatus status = null;
    if( node != null ) {
      status = !statusAll ? StatusScanner.getFileStatus( node ) : FileStatus.UNCHANGED;
    }
    ModificationResult cmp = null;
    if( node != null && !statusAll ) {
      cmp = scanner.compareEntry( node, info, ConversionMode.FALSE, CancelCheck.NEVER );
    }

    SubmoduleState statusKind;

    if( info.getKind() != FileType.DIR ) {
      statusKind = SubmoduleState.FILE;
    } else {
      RepositoryContext context = RepositoryContext.find( file );
      if( context == null ) {
        if( !extraPaths.contains( path ) ) {
          statusKind = SubmoduleState.NOT_INITIALIZED;
        } else {
          statusKind = SubmoduleState.NO_HEAD;
        }
      } else {
        if( cmp != null ) {
          statusKind = SubmoduleState.SWITCHED;
        } else {
          statusKind = SubmoduleState.OK;
        }
      }
    }

    return new PullRequestNumber( status, statusKind );
  }

  /**
   * Each state maps to the same kind with UNCHANGED, except URL_MISMATCH and UNKNOWN, which get a
   * null file status; any other state throws IllegalKindException. The index must hold a status
   * for every path it lists, or Assert.notNull fails.
   */
  @NotNull
  private static PullRequestNumber computeSubmoduleStatus( @NotNull FilePath path, SubmoduleIndex subModuleStatusMap ) {
    SubmoduleStatus status = Assert.notNull( subModuleStatusMap.getStatusOf( path ) );

    FileStatus fileStatus;
    SubmoduleState statusKind;
    SubmoduleState submoduleState = status.getState();
    if( submoduleState == SubmoduleState.OK ) {
      fileStatus = FileStatus.UNCHANGED;
      statusKind = SubmoduleState.OK;
    } else if( submoduleState == SubmoduleState.URL_MISMATCH ) {
      fileStatus = null;
      statusKind = SubmoduleState.URL_MISMATCH;
    } else if( submoduleState == SubmoduleState.SWITCHED ) {
      fileStatus = FileStatus.UNCHANGED;
      statusKind = SubmoduleState.SWITCHED;
    } else if( submoduleState == SubmoduleState.NOT_INITIALIZED ) {
      fileStatus = FileStatus.UNCHANGED;
      statusKind = SubmoduleState.NOT_INITIALIZED;
    } else if( submoduleState == SubmoduleState.NO_HEAD ) {
      fileStatus = FileStatus.UNCHANGED;
      statusKind = SubmoduleState.NO_HEAD;
    } else if( submoduleState == SubmoduleState.UNKNOWN ) {
      fileStatus = null;
      statusKind = SubmoduleState.UNKNOWN;
    } else {
      throw new IllegalKindException();
    }

    return new PullRequestNumber( fileStatus, statusKind );
  }
}
