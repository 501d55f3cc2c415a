package norterex;

/**
 * The commit settings as repository operations see them.
 */
public interface CommitOptions {
    /** Whether the commit option is offered. */
    boolean isEnabled();
}
