package norterex;

/**
 * A hosting account does not give the access asked for.
 */
public class AccessDeniedException extends Exception {

    public AccessDeniedException() {
        super("The account does not allow this access.");
    }
}
