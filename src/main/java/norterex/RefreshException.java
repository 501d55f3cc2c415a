package norterex;

/**
 * Thrown when a refresh or load is cancelled before it completes.
 */
public class RefreshException extends RuntimeException {

    public RefreshException() {
    }

    public RefreshException(Throwable cause) {
        super(cause);
    }
}
