package norterex;

/**
 * The compare session a {@link ChangesSession} is one side-by-side view of.
 * Given to an {@link AbstractChangesSession}; no caller uses a member of it yet.
 */
public interface DiffSession {
}
