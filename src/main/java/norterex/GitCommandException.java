package norterex;

/**
 * A Git command run through JGit failed (it could not read or write the repository, or refused the request).
 */
public class GitCommandException extends RepositoryException {

    public GitCommandException(String message, Throwable cause) {
        super(message, cause.getMessage());
        initCause(cause);
    }
}
