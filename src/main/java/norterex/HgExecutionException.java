package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The hg executable could not be run or ended with an error.
 */
public class HgExecutionException extends HgRepositoryException {

    public HgExecutionException(@Nullable String message, @Nullable String details) {
        super(message, details);
    }

    public HgExecutionException(Throwable cause) {
        super(cause);
    }
}
