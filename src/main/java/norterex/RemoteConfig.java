/*
 * Holds a list of named remotes with an optional default and default-push remote. It is built from
 * a Mercurial repository's paths section, from a Git directory's remote configuration through
 * JGit, or empty; only the Mercurial route can set the two defaults. findRemote then looks remotes
 * up by name.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.HgRepoConfig;
import org.tmatesoft.hg.util.Pair;

public class RemoteConfig {

  private final List<TypedName> remotes;
  private final TypedName defaultRemote;
  private final TypedName defaultPushRemote;

  @NotNull
  public static RemoteConfig fromConfig( MercurialRepository repository ) {
    HgRepoConfig.PathsSection pathsSection = repository.getRepository().getConfiguration().getPaths();
    String defaultName = pathsSection.getDefault();
    String defaultPushName = pathsSection.getDefaultPush();
    List<TypedName> remotes = new ArrayList<>();
    TypedName defaultRemote = null;
    TypedName defaultPushRemote = null;
    for( Pair<String, String> entry : pathsSection ) {
      String name = entry.first();
      TypedName remote = new TypedName( name, AttributeType.fromString( entry.second() ) );
      remotes.add( remote );
      if( name.equals( defaultName ) ) {
        defaultRemote = remote;
      }
      if( name.equals( defaultPushName ) ) {
        defaultPushRemote = remote;
      }
    }

    return new RemoteConfig( remotes, defaultRemote, defaultPushRemote );
  }

  /** The remotes of the Git repository at the directory, each with its first URL. */
  @NotNull
  public static RemoteConfig ofGit( @NotNull java.io.File directory ) {
    List<TypedName> remotes = new ArrayList<>();
    ReviewSnapshot snapshot = new ReviewSnapshot( directory );
    try {
      for( org.eclipse.jgit.transport.RemoteConfig remote : org.eclipse.jgit.transport.RemoteConfig.getAllRemoteConfigs( snapshot.getContext().getConfig() ) ) {
        // Remotes with no URI are left out.
        if( !remote.getURIs().isEmpty() ) {
          remotes.add( new TypedName( remote.getName(), AttributeType.of( remote.getURIs().get( 0 ).toString() ) ) );
        }
      }
    }
    catch( java.net.URISyntaxException e ) {
      // A bad URI becomes a RepositoryException; the snapshot is closed in either case.
      throw new RepositoryException( "The remotes of " + directory + " could not be read.", e.getMessage() );
    }
    finally {
      snapshot.close();
    }
    return new RemoteConfig( remotes, null, null );
  }

  public static RemoteConfig empty() {
    return new RemoteConfig( Collections.emptyList(), null, null );
  }

  /**
   * The list is stored as given and getRemotes returns that same list.
   */
  public RemoteConfig( @NotNull List<TypedName> remotes, TypedName defaultRemote, TypedName defaultPushRemote ) {
    this.remotes = remotes;
    this.defaultRemote = defaultRemote;
    this.defaultPushRemote = defaultPushRemote;
  }

  @NotNull
  public List<TypedName> getRemotes() {
    return remotes;
  }

  public TypedName getDefaultRemote() {
    return defaultRemote;
  }

  public TypedName getDefaultPushRemote() {
    return defaultPushRemote;
  }

  /**
   * Exact, case-sensitive name match; the first hit is returned, null when none matches.
   */
  public TypedName findRemote( String shortcut ) {
    for( TypedName remote : remotes ) {
      if( remote.getName().equals( shortcut ) ) {
        return remote;
      }
    }
    return null;
  }

}
