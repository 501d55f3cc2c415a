package norterex;

/**
 * A settings file could not be parsed or written.
 */
public class PersistenceException extends SettingsException {

    public PersistenceException(String message) {
        super(message);
    }

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
