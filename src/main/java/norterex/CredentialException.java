package norterex;

/**
 * A stored credential can't be read.
 */
public class CredentialException extends Exception {

    public CredentialException(String message, Throwable cause) {
        super(message, cause);
    }
}
