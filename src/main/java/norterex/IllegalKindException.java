package norterex;

/**
 * Thrown where a value of a kind the code does not handle turns up (an unexpected case).
 */
public class IllegalKindException extends RuntimeException {

    public IllegalKindException() {
        super();
    }

    public IllegalKindException(String message) {
        super(message);
    }

    public IllegalKindException(Throwable cause) {
        super(cause);
    }
}
