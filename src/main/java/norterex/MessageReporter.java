package norterex;

/**
 * Shows messages of a background operation to the user.
 */
public interface MessageReporter {

    /**
     * @param level the lower two bits select the kind: 0 information, 1 error, else warning
     */
    void showMessage(String title, String message, int level);
}
