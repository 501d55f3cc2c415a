package norterex;

/**
 * Stored credentials or their secrets could not be read or written.
 */
public class StorageException extends SettingsException {

    public StorageException(String message) {
        super(message);
    }

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
