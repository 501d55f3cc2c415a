package norterex;

/**
 * Whether a project's hosting history (pull requests, comments) is loaded (see {@link ProjectServices#getHistory()}).
 */
public interface History {
    /**
     * GitProjectServices always answers true here.
     */
    boolean isEnabled();
}
