/*
 * Opens a RepoSession for the given repository handle.
 */
package norterex;

public interface RepoSessionFactory {

  public RepoSession open( RepoHandle repoHandle );

}
