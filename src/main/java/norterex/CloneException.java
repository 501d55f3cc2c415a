package norterex;

/**
 * The clone state of a Git repository (its shallow commits) could not be read.
 */
public class CloneException extends RuntimeException {

    public CloneException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
