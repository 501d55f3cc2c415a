package norterex;

/**
 * The run of an executable was cancelled by the user.
 */
public class CancelledCommandException extends CommandException {

    public CancelledCommandException(String message) {
        super(message);
    }
}
