package norterex;

/**
 * A factory that can open repositories.
 */
public interface RepositoryFactory extends RepoSessionFactory {

    RepoSession open (RepoHandle repoHandle, int searchFlags);
}
