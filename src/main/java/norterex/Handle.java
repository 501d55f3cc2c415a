package norterex;

/**
 * Something to set off: runs its work when fired.
 */
public interface Handle {
    /**
     * Runs the work on each call; the caller decides when and how often.
     */
    void fire();
}
