package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link RepositoryException} raised by the Mercurial code (hg4j or the hg executable).
 */
public class HgRepositoryException extends RepositoryException {

    public HgRepositoryException(@Nullable String message) {
        super(message);
    }

    public HgRepositoryException(@Nullable String message, @Nullable String details) {
        super(message, details);
    }

    public HgRepositoryException(Throwable cause) {
        super(cause);
    }
}
