package norterex;

/**
 * A settings file names an object that cannot be created (unknown type or no usable constructor).
 */
public class LoadException extends SettingsException {

    public LoadException(String message) {
        super(message);
    }

    public LoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
