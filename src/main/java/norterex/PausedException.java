package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PausedException extends RepositoryException {

  private final Set< FilePath > pausedFiles;
  private final Set< FilePath > deferredFiles;

  public PausedException( @NotNull String pause, Set< FilePath > patches, Set< FilePath > files ) {
    super( "Paused due to " + pause );
    this.pausedFiles = new HashSet<>( patches );
    this.deferredFiles = files;
  }

  public Set< FilePath > getPausedFiles() {
    return Collections.unmodifiableSet( pausedFiles );
  }

  public Set< FilePath > getDeferredFiles() {
    return Collections.unmodifiableSet( deferredFiles );
  }

}
