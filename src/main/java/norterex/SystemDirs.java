package norterex;

/**
 * Directories of the system the file dialogs start in.
 */
public final class SystemDirs {
    /** The user's home directory. */
    public static final String DEFAULT_DIR = System.getProperty("user.home");

    private SystemDirs() {
    }
}
