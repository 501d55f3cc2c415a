package norterex;

/**
 * Where a changes session is shown (the window hosting its panes).
 * Given to an {@link AbstractChangesSession}; no caller uses a member of it yet.
 */
public interface DiffContext {
}
