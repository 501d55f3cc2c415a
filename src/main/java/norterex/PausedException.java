/*
 * Repository exception for a pause, carrying two FilterRule sets: the paused set is copied on
 * construction, while the deferred set is stored as given, so later changes to it show through its
 * read-only view.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PausedException extends RepositoryException {

  private final Set< FilterRule > pausedFiles;
  private final Set< FilterRule > deferredFiles;

  public PausedException( @NotNull String pause, Set< FilterRule > patches, Set< FilterRule > files ) {
    super( "Paused due to " + pause );
    this.pausedFiles = new HashSet<>( patches );
    this.deferredFiles = files;
  }

  public Set< FilterRule > getPausedFiles() {
    return Collections.unmodifiableSet( pausedFiles );
  }

  public Set< FilterRule > getDeferredFiles() {
    return Collections.unmodifiableSet( deferredFiles );
  }

}
