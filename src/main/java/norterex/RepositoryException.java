package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A failure while reading a repository or running a command on it: a message and optional details.
 * Unchecked: much of the code throws it without declaring it.
 */
public class RepositoryException extends RuntimeException {

    @Nullable
    private final String details;

    public RepositoryException() {
        this((String)null, null);
    }

    public RepositoryException(@Nullable String message) {
        this(message, null);
    }

    public RepositoryException(@Nullable String message, @Nullable String details) {
        super(message);
        this.details = details;
    }

    public RepositoryException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.details = null;
    }

    @Nullable
    public String getDetails() {
        return details;
    }
}
